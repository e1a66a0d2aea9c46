/*
 * Holds one holding: its company, share count, market value, current price and a numeric copy of
 * the share count.
 */
package ModelObj;

import java.io.Serializable;

public class Portfolio_stock implements Serializable {

	public CompanyData companydata ;
	public String NoofStocks;
	public String MarketValue;
	public String CurrentPrice;
	/**
	 * value mirrors NoofStocks as a double so it can be used in arithmetic without parsing again;
	 * both setNoofStocks overloads write the pair together.
	 */
	public double value;
	
	public String getNoofStocks() {
		return NoofStocks;
	}
	/**
	 * Takes the number from the caller, so the string and the number disagree if the caller passes
	 * different amounts.
	 */
	public void setNoofStocks(double numericValue ,String noofStocks) {
		NoofStocks = noofStocks;
		value = numericValue;
	}	
	public void setNoofStocks(String noofStocks) {
		NoofStocks = noofStocks;
		// For example "1500" gives 1500.0; null throws NullPointerException and non-numeric text
		// throws NumberFormatException, after NoofStocks has already been assigned.
		value =  Double.parseDouble(noofStocks);
	}
	public String getMarketValue() {
		return MarketValue;
	}
	public void setMarketValue(String marketValue) {
		MarketValue = marketValue;
	}
	public String getCurrentPrice() {
		return CurrentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		CurrentPrice = currentPrice;
	}
	public CompanyData getCompanydata() {
		return companydata;
	}
	public void setCompanydata(CompanyData companydata) {
		this.companydata = companydata;
	}
	
}
