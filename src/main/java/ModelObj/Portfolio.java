/*
 * Holds a portfolio's total, balance and total price as strings along with its holdings as a list
 * of Portfolio_stock.
 */
package ModelObj;

import java.io.Serializable;
import java.util.ArrayList;

public class Portfolio implements Serializable {
	 
	public String Total;
	public String Balance;
	public String Totalprice;
	
	/**
	 * No initializer, so the list is null until set; Total and Totalprice are separate fields that
	 * nothing here computes from the holdings.
	 */
	public ArrayList<Portfolio_stock> portfolio_stock;

	public String getTotalprice() {
		return Totalprice;
	}

	public void setTotalprice(String totalprice) {
		Totalprice = totalprice;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public ArrayList<Portfolio_stock> getPortfolio_stock() {
		return portfolio_stock;
	}

	public void setPortfolio_stock(ArrayList<Portfolio_stock> portfolio_stock) {
		this.portfolio_stock = portfolio_stock;
	}
	
	
}
