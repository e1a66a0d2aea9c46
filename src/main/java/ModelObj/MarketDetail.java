/*
 * Holds a market snapshot as strings, index levels, change figures, trade and volume totals, and
 * counts of rising, falling and unchanged companies, plus an array of news strings, each with a
 * getter and setter. Every value is stored as given and none is computed from the others here.
 */
package ModelObj;

import java.io.Serializable;

public class MarketDetail implements Serializable {
	public String MarketStatus;
	public String CurrentIndex;
	public String PreviousIndex;
	/**
	 * NetChange and ChangePercentage are set separately rather than derived from CurrentIndex and
	 * PreviousIndex, so a caller moving the index from 100 to 110 must itself set a change of 10
	 * and 10 percent to keep them in step.
	 */
	public String NetChange;
	public String ChangePercentage;
	public String NoOfTrades;
	public String NetVolume;
	public String NetValue;
	/**
	 * The up, down and unchanged counts are independent strings; nothing checks that they sum to
	 * CompanyAll.
	 */
	public String CompanyUp;
	public String CompanyDown;
	public String CompanyNoChange;
	public String CompanyAll;
	public String ChangeDirection;
	/**
	 * No initializer, so News is null until setNews is called.
	 */
	public String[] News;
	
	public String getMarketStatus() {
		return MarketStatus;
	}
	public void setMarketStatus(String marketStausName)
	{
		MarketStatus = marketStausName;
	}
	
	public String getCurrentIndex() {
		return CurrentIndex;
	}
	public void setCurrentIndex(String currentIndex) {
		CurrentIndex = currentIndex;
	}
	public String getPreviousIndex() {
		return PreviousIndex;
	}
	public void setPreviousIndex(String previousIndex) {
		PreviousIndex = previousIndex;
	}
	public String getNetChange() {
		return NetChange;
	}
	public void setNetChange(String netChange) {
		NetChange = netChange;
	}
	public String getChangePercentage() {
		return ChangePercentage;
	}
	public void setChangePercentage(String changePercentage) {
		ChangePercentage = changePercentage;
	}
	public String getNoOfTrades() {
		return NoOfTrades;
	}
	public void setNoOfTrades(String noOfTrades) {
		NoOfTrades = noOfTrades;
	}
	public String getNetVolume() {
		return NetVolume;
	}
	public void setNetVolume(String netVolume) {
		NetVolume = netVolume;
	}
	public String getNetValue() {
		return NetValue;
	}
	public void setNetValue(String netValue) {
		NetValue = netValue;
	}
	public String getCompanyUp() {
		return CompanyUp;
	}
	public void setCompanyUp(String companyUp) {
		CompanyUp = companyUp;
	}
	public String getCompanyDown() {
		return CompanyDown;
	}
	public void setCompanyDown(String companyDown) {
		CompanyDown = companyDown;
	}
	public String getCompanyNoChange() {
		return CompanyNoChange;
	}
	public void setCompanyNoChange(String companyNoChange) {
		CompanyNoChange = companyNoChange;
	}
	public String getCompanyAll() {
		return CompanyAll;
	}
	public void setCompanyAll(String companyAll) {
		CompanyAll = companyAll;
	}
	public String getChangeDirection() {
		return ChangeDirection;
	}
	public void setChangeDirection(String changeDirection) {
		ChangeDirection = changeDirection;
	}
	/**
	 * Returns the array itself, not a copy, so writing into it changes this object's news; setNews
	 * likewise keeps the caller's array.
	 */
	public String[] getNews() {
		return News;
	}
	public void setNews(String[] news) {
		News = news;
	}
	
}
