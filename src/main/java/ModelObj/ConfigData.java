/*
 * Holds settings as strings behind getters and setters: commission values, refresh values, a
 * company count, a check code, lBS flag and value, a date, logo location and logo type, along with
 * a list of Ticks. Unlike the other model classes here it implements neither Serializable nor
 * Parcelable, so Java serialization rejects it with NotSerializableException.
 */
package ModelObj;

import java.util.ArrayList;

public class ConfigData {

	/**
	 * PKey is stored and returned unchanged, under the accessor names getPKey and setPKey.
	 */
	public String PKey;
	/**
	 * The commission values are kept as text, so any caller doing arithmetic with them must parse
	 * them and decide what null or empty means.
	 */
	public String commissionValue;
	public String minCommissionValue;
	/**
	 * The refresh values are also strings; a caller using them as intervals has to parse them
	 * first, and nothing here supplies a default.
	 */
	public String stockRefresh;
	public String generalRefresh;
	public String companiesTotalNumber;
	public String checkCode;
	/**
	 * lBSEnabled and lBSValue are separate strings; nothing here ties the value to the flag.
	 */
	public String lBSEnabled;
	public String lBSValue;
	public String Date;
	public String logosURL;
	public String logoType;
	/**
	 * No initializer, so the list stays null until setTicksList; the setter keeps the caller's
	 * list itself, so later changes to it show here.
	 */
	public ArrayList<Ticks> ticksList;

	public String getPKey() {
		return PKey;
	}

	public void setPKey(String pKey) {
		PKey = pKey;
	}

	public String getCommissionValue() {
		return commissionValue;
	}
	public void setCommissionValue(String commissionValue) {
		this.commissionValue = commissionValue;
	}
	public String getMinCommissionValue() {
		return minCommissionValue;
	}
	public void setMinCommissionValue(String minCommissionValue) {
		this.minCommissionValue = minCommissionValue;
	}
	public String getStockRefresh() { 
		return stockRefresh;
	}
	public void setStockRefresh(String stockRefresh) {
		this.stockRefresh = stockRefresh;
	}
	public String getGeneralRefresh() {
		return generalRefresh;
	}
	public void setGeneralRefresh(String generalRefresh) {
		this.generalRefresh = generalRefresh;
	}
	public String getCompaniesTotalNumber() {
		return companiesTotalNumber;
	}
	public void setCompaniesTotalNumber(String companiesTotalNumber) {
		this.companiesTotalNumber = companiesTotalNumber;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getlBSEnabled() {
		return lBSEnabled;
	}
	public void setlBSEnabled(String lBSEnabled) {
		this.lBSEnabled = lBSEnabled;
	}
	public String getlBSValue() {
		return lBSValue;
	}
	public void setlBSValue(String lBSValue) {
		this.lBSValue = lBSValue;
	}
	public ArrayList<Ticks> getTicksList() {
		return ticksList;
	}

	public void setTicksList(ArrayList<Ticks> ticksList) {
		this.ticksList = ticksList;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
	
	
	public String getLogosURL() {
		return logosURL;
	}
	public void setLogosURL(String logosURL) {
		this.logosURL = logosURL;
	}
	public String getLogoType() {
		return logoType;
	}
	public void setLogoType(String logoType) {
		this.logoType = logoType;
	}
}
