/*
 * Holds one company's quote: its CompanyData, price and volume figures as strings, two depth lists
 * of VolumePricePair, an int color and an int type. Each string field starts as "0", so a new
 * Stock reads zero before any update, while companydata and both depth lists start null.
 */
package ModelObj;

import java.io.Serializable;
import java.util.ArrayList;

public class Stock implements Serializable { 
 
	public CompanyData companydata;
	/**
	 * Each price and volume is kept as the text received; no setter parses or checks it, so a
	 * non-numeric value only surfaces when something parses it later.
	 */
	public String LastClose = "0";
	public String SellPrice = "0";
	public String SellVolume = "0";
	public String BuyPrice = "0";
	public String BuyVolume = "0";
	public String CurrentPrice = "0";
	public String NoofTrades = "0";
	public String TradeValue = "0";
	public String TradeVolume = "0";
	public String HighPrice = "0";
	public String LowPrice = "0";
	public String LastTrade = "0";
	/**
	 * chgPrcnt, chgValue and changeSign are stored independently; nothing here derives them from
	 * CurrentPrice and LastClose, so a caller updating the price must set them too.
	 */
	public String chgPrcnt = "0";
	public String chgValue = "0";
	/**
	 * status also defaults to "0", the same as the numeric fields.
	 */
	public String status = "0";
	public String changeSign = "0";
	/**
	 * Both depth lists use the same VolumePricePair rows, each pairing a sell side with a buy
	 * side, and both stay null until set, so readers must check for null before iterating.
	 */
	public ArrayList<VolumePricePair> DepthByOrder;
	public ArrayList<VolumePricePair> DepthByPrice;
	/**
	 * ClosePrice and OpenPrice are separate from LastClose and LastTrade; each is set on its own.
	 */
	public String ClosePrice = "0";
	public String OpenPrice = "0";
	/**
	 * color has a fixed non-zero default and StockType defaults to 1; neither has a getter or
	 * setter, so they are read and written as public fields.
	 */
	public int color = 16777215;
	public int StockType = 1;

	public CompanyData getCompanydata() {
		return companydata;
	}

	public void setCompanydata(CompanyData companydata) {
		this.companydata = companydata;
	}

	public String getLastClose() {
		return LastClose;
	}

	public void setLastClose(String lastClose) {
		LastClose = lastClose;
	}

	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	public String getSellVolume() {
		return SellVolume;
	}

	public void setSellVolume(String sellVolume) {
		SellVolume = sellVolume;
	}

	public String getBuyPrice() {
		return BuyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		BuyPrice = buyPrice;
	}

	public String getBuyVolume() {
		return BuyVolume;
	}

	public void setBuyVolume(String buyVolume) {
		BuyVolume = buyVolume;
	}

	public String getCurrentPrice() {
		return CurrentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		CurrentPrice = currentPrice;
	}

	public String getNoofTrades() {
		return NoofTrades;
	}

	public void setNoofTrades(String noofTrades) {
		NoofTrades = noofTrades;
	}

	public String getTradeValue() {
		return TradeValue;
	}

	public void setTradeValue(String tradeValue) {
		TradeValue = tradeValue;
	}

	public String getTradeVolume() {
		return TradeVolume;
	}

	public void setTradeVolume(String tradeVolume) {
		TradeVolume = tradeVolume;
	}

	public String getHighPrice() {
		return HighPrice;
	}

	public void setHighPrice(String highPrice) {
		HighPrice = highPrice;
	}

	public String getLowPrice() {
		return LowPrice;
	}

	public void setLowPrice(String lowPrice) {
		LowPrice = lowPrice;
	}

	public String getLastTrade() {
		return LastTrade;
	}

	public void setLastTrade(String lastTrade) {
		LastTrade = lastTrade;
	}

	public String getChgPrcnt() {
		return chgPrcnt;
	}

	public void setChgPrcnt(String chgPrcnt) {
		this.chgPrcnt = chgPrcnt;
	}

	public String getChgValue() {
		return chgValue;
	}

	public void setChgValue(String chgValue) {
		this.chgValue = chgValue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChangeSign() {
		return changeSign;
	}

	public void setChangeSign(String changeSign) {
		this.changeSign = changeSign;
	}

	public ArrayList<VolumePricePair> getDepthByOrder() {
		return DepthByOrder;
	}

	/**
	 * Both depth setters keep the caller's list itself, so later changes to that list show in this
	 * Stock.
	 */
	public void setDepthByOrder(ArrayList<VolumePricePair> depthByOrder) {
		DepthByOrder = depthByOrder;
	}

	public ArrayList<VolumePricePair> getDepthByPrice() {
		return DepthByPrice;
	}

	public void setDepthByPrice(ArrayList<VolumePricePair> depthByPrice) {
		DepthByPrice = depthByPrice;
	}

	public String getClosePrice() {
		return ClosePrice;
	}

	public void setClosePrice(String closePrice) {
		ClosePrice = closePrice;
	}

	public String getOpenPrice() {
		return OpenPrice;
	}

	public void setOpenPrice(String openPrice) {
		OpenPrice = openPrice;
	}
	
	
}
