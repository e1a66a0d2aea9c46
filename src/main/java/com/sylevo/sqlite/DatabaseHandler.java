/*
 * Stores company records, each a symbol and two names, in one SQLite table and reads them back
 * through SQLiteOpenHelper, which runs onCreate to build the table the first time the database is
 * opened. Each public method opens the database itself and closes it before returning, so callers
 * never hold a connection between calls. Rows are keyed by symbol: addClient writes the symbol
 * into both the id and Symbol columns, and deleteCompany removes rows by the Symbol column.
 */
package com.sylevo.sqlite;

import ModelObj.CompanyData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
 // All Static variables
 // Database Version
 private static final int DATABASE_VERSION = 1;
 // Database Name
 private static final String DATABASE_NAME = "Companies";
 // Company table name
 private static final String TABLE_Company = "Company";

 // Company Table Columns names
 private static final String KEY_ID = "id";
 private static final String KEY_CompanySymbol = "Symbol";
 private static final String KEY_CompanyAname = "Aname";
 private static final String KEY_CompanyEname = "Ename";
 
 
 public DatabaseHandler(Context context) {
 super(context, DATABASE_NAME, null, DATABASE_VERSION);
 }

 // Creating Tables
 @Override
 public void onCreate(SQLiteDatabase db) {
 // Column order is id, Symbol, Aname, Ename; getCompanies and getCompaniesSymbols read cursor
 // positions 1 to 3 by index, so reordering or inserting columns here would shift what they
 // return.
 String CREATE_CLIENT_TABLE = "CREATE TABLE " + TABLE_Company + "(" + KEY_ID + " PRIMARY KEY," + "Symbol TEXT,"
 + "Aname TEXT," + "Ename TEXT" + ")";
 db.execSQL(CREATE_CLIENT_TABLE);
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

 }

 //add company, replacing an existing one with the same id
 public void addClient(CompanyData cd) {
 SQLiteDatabase db = this.getWritableDatabase();
 ContentValues values = new ContentValues();
 // The symbol doubles as the primary key, so adding the same symbol twice leaves one row holding
 // the newer names because of CONFLICT_REPLACE below.
 values.put(KEY_ID, cd.getCompanySymbol());
 values.put(KEY_CompanySymbol, cd.getCompanySymbol());
 values.put(KEY_CompanyAname, cd.getCompanyAname());
 values.put(KEY_CompanyEname, cd.getCompanyEname());
 
// Inserting Row
 db.insertWithOnConflict(TABLE_Company, KEY_CompanySymbol,values, SQLiteDatabase.CONFLICT_REPLACE);
 db.close(); // Closing database connection
 }

 //get all companies
 public ArrayList<CompanyData> getCompanies() {
	   
		 ArrayList<CompanyData> companiesList = new ArrayList<CompanyData>();
	 
	      SQLiteDatabase db = this.getWritableDatabase();
	      try {
	 
	    	  String qur="SELECT  * FROM " + TABLE_Company;
	         Cursor cursor = db.rawQuery(qur, null);
	         // On an empty table moveToFirst is false, so the loop is skipped and an empty list is
	         // returned.
	         if (cursor != null && cursor.moveToFirst()) {
	            do {
	            	CompanyData company = new CompanyData();
	            	
	            	// Index 0 (id) is skipped since it repeats the symbol.
	            	company.setCompanySymbol(cursor.getString(1));
	            	company.setCompanyAname(cursor.getString(2));
	            	company.setCompanyEname(cursor.getString(3));
	            	       	
	            	// Adding company to list
	            	companiesList.add(company);
	            } while (cursor.moveToNext());
	         }
	         cursor.close();
	        db.close();
	      } catch (Exception e) {
	        // Any failure is only logged; the list built up to that point is still returned, so a
	        // caller may get a partial or empty list.
	        Log.d("msg",  e.toString());
	    }
	     
	    return companiesList;
	   }

	 //get all company symbols
public ArrayList<String> getCompaniesSymbols() {
		   
			 ArrayList<String> companiesList = new ArrayList<String>();
		 
		      SQLiteDatabase db = this.getWritableDatabase();
		      try {
		 
		    	  String qur="SELECT  * FROM " + TABLE_Company;
		         Cursor cursor = db.rawQuery(qur, null);
		         if (cursor != null && cursor.moveToFirst()) {
		            do {
		            	
		            	
		            	// Only the Symbol column is collected, in the order the query returns the
		            	// rows.
		            	companiesList.add(cursor.getString(1));
		            	       	
		            } while (cursor.moveToNext());
		         }
		         cursor.close();
		        db.close();
		      } catch (Exception e) {
		        Log.d("msg",  e.toString());
		    }
		     
		    return companiesList;
		   }
	///delete company by symbol
 	public void deleteCompany(String symbol) {
	 SQLiteDatabase db = this.getWritableDatabase();
	 
	 // Every row whose Symbol equals the argument is deleted; if none match, nothing changes.
	 db.delete(TABLE_Company, KEY_CompanySymbol + " = ?",
	            new String[] { String.valueOf(symbol) });
	 db.close();
	
	}
 	
 	
	
 
}
