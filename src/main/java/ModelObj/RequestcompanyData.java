/*
 * Collects what a stock request carries: investor number, share count, the company, current price,
 * up and down limits, market value, stock price, transaction number and available stock, as
 * strings with getters and setters.
 */
package ModelObj;

import java.io.Serializable;

public class RequestcompanyData implements Serializable {

    public String InvestorNo;
    public String NoOfStocks;
	/**
	 * Held by reference, so changes made to that CompanyData elsewhere show in this request.
	 */
	public CompanyData companyData;
	/**
	 * Current_price starts as "0.0" and AvalibleStock as "0", so both parse as numbers before they
	 * are set; LimitUp and LimitDown start empty, and Double.parseDouble throws on an empty string
	 * until they are assigned.
	 */
	public String Current_price = "0.0";
	public String LimitUp ="";
	public String LimitDown ="";
	/**
	 * marketValue, stockprice and Transaction_no have no initializer and are null until set.
	 */
	public String marketValue;
	public String stockprice;
	public String Transaction_no;
	public String AvalibleStock = "0";
	
	
	public String getStockprice() {
		return stockprice;
	}
	public void setStockprice(String stockprice) {
		this.stockprice = stockprice;
	}
	public String getTransaction_no() {
		return Transaction_no;
	}
	public void setTransaction_no(String transaction_no) {
		Transaction_no = transaction_no;
	}
	public String getNoOfStocks() {
		return NoOfStocks;
	}
	public void setNoOfStocks(String noOfStocks) {
		NoOfStocks = noOfStocks;
	}
	public String getInvestorNo() {
		return InvestorNo;
	}
	public void setInvestorNo(String investorNo) {
		InvestorNo = investorNo;
	}
	public CompanyData getCompanyData() {
		return companyData;
	}
	public void setCompanyData(CompanyData companyData) {
		this.companyData = companyData;
	}
	public String getCurrent_price() {
		return Current_price;
	}
	public void setCurrent_price(String current_price) {
		Current_price = current_price;
	}
	public String getLimitUp() {
		return LimitUp;
	}
	public void setLimitUp(String limitUp) {
		LimitUp = limitUp;
	}
	public String getLimitDown() {
		return LimitDown;
	}
	public void setLimitDown(String limitDown) {
		LimitDown = limitDown;
	}
	public String getMarketValue() {
		return marketValue;
	}
	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}
	public String getAvalibleStock() {
		return AvalibleStock;
	}
	public void setAvalibleStock(String avalibleStock) {
		AvalibleStock = avalibleStock;
	}
}
