/*
 * Keeps user settings and flags in a private SharedPreferences file opened through App.context,
 * each value under its own key and written synchronously with commit. Loads fall back to defaults
 * when a key was never saved: an empty string for the text values, Language.lang_ar for the
 * language, false for registration and true for the two tutorial flags. Favourite companies
 * differ: only the latest CompanyData is stored, as JSON under one key, while this instance's
 * Companieslist gathers every company saved or loaded.
 */
package com.sylevo.thegroup.data;

import ModelObj.CompanyData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sylevo.thegroup.App;

import java.util.ArrayList;

public class StoreData {

    String DATABASE_NAME = "com.sylevo.thegroup";


    private String phoneNumber = "PNUM";
    private String inverstor_num = "NIN";
    private String Sahl_uname = "Uname";
    private String register = "REG";
    private String report_tut = "report_tut";
    private String list_tut = "list_tut";
    private static final String language =  "Lang";

    /**
     * Per instance and in memory only, so two StoreData objects hold separate lists, and this list
     * is not written to preferences as a whole.
     */
    public ArrayList<CompanyData> Companieslist  = new ArrayList <>();

    private Context context ;
    private SharedPreferences sharedPreferences ;
    private SharedPreferences.Editor editor ;

    /**
     * App.context must already be set when this runs, or getSharedPreferences is called on null;
     * the single editor is reused by every save method.
     */
    public StoreData() {
        this.context = App.context ;
        sharedPreferences = context.getSharedPreferences(DATABASE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    public void SavePhoneNumber(String s) {
        // commit writes to disk before it returns, so a load made right after the save sees the
        // new value.
        editor.putString(phoneNumber, s);
        editor.commit();
    }

    public String LoadPhoneNumber() {
        return sharedPreferences.getString(phoneNumber, "");
    }

    public void SaveInvestorNumber(String s) {
        editor.putString(inverstor_num, s);
        editor.commit();
    }

    public String LoadInvestorNumber() {
        return sharedPreferences.getString(inverstor_num, "");
    }


    public void SaveSahlUname(String s) {
        editor.putString(Sahl_uname, s);
        editor.commit();
    }

    public String LoadSahlUname() {
        return sharedPreferences.getString(Sahl_uname, "");
    }



    public void SaveLanguage(String lang) {
        editor.putString(language, lang);
        editor.commit();
    }

    public String LoadLanguage() {
        return sharedPreferences.getString(language, Language.lang_ar);
    }

    public void SaveRegister(boolean reg) {
        editor.putBoolean(register, reg);
        editor.commit();
    }

    public boolean LoadRegister() {
        return sharedPreferences.getBoolean(register, false);
    }

    public void SaveFirstViewReport(boolean reg) {
        editor.putBoolean(report_tut, reg);
        editor.commit();
    }

    /**
     * Defaults to true until SaveFirstViewReport has stored a value.
     */
    public boolean LoadFirstViewReport() {
        return sharedPreferences.getBoolean(report_tut, true);
    }



    public void SaveFirstViewList(boolean reg) {
        editor.putBoolean(list_tut, reg);
        editor.commit();
    }

    public boolean LoadFirstViewList() {
        // Defaults to true until SaveFirstViewList has stored a value.
        return sharedPreferences.getBoolean(list_tut, true);
    }

    public void SaveFavCompanies(CompanyData cd) {
        Gson gson = new Gson();
        String json = gson.toJson(cd);
        // The fixed key "MyObject" means each save replaces the last, so after a restart only the
        // most recently saved company can be loaded.
        editor.putString("MyObject", json);

        editor.commit();

        // The list still grows with every save, so within one instance it can hold more than the
        // stored single object.
        Companieslist.add(cd);
    }

    /**
     * Returns this instance's in-memory list; a new StoreData starts it with the stored company.
     */
    public ArrayList<CompanyData> LoadFavCompanies() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString("MyObject", "");
        CompanyData  obj = gson.fromJson(json, CompanyData.class);
        // The stored object is added only to an empty list, so repeated loads add no duplicates,
        // and Gson yields null for the empty default. Example: the stored value is A, so a new
        // instance loads [A]; saving B gives [A, B] and stores B; a later new instance loads only
        // [B].
        if (obj != null && Companieslist.isEmpty()) Companieslist.add(obj);
        return Companieslist;
    }
}
