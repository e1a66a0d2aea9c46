package ModelObj;

import java.io.Serializable;

/**
 * Serializable order to place or modify. Every value is a String: IsMarketPrice is "true" or
 * "false", Type is "CL_BUY" or "CL_SELL".
 */
public class Order implements Serializable {
	public String Symbol;
	public String Price;
	public String NoOfStocks;
	public String IsMarketPrice;
	public String Type;
	public String TransactionNo;

	public String getSymbol() {
		return Symbol;
	}
	public void setSymbol(String symbol) {
		Symbol = symbol;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getNoOfStocks() {
		return NoOfStocks;
	}
	public void setNoOfStocks(String noOfStocks) {
		NoOfStocks = noOfStocks;
	}
	public String getIsMarketPrice() {
		return IsMarketPrice;
	}
	public void setIsMarketPrice(String isMarketPrice) {
		IsMarketPrice = isMarketPrice;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getTransactionNo() {
		return TransactionNo;
	}
	public void setTransactionNo(String transactionNo) {
		TransactionNo = transactionNo;
	}
}
