package ModelObj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable answer of a price list: the market status plus the stocks. Both start null, and a
 * fresh object has no market.
 */
public class StockAll implements Serializable {
	public Market market;
	public ArrayList<Stock> Stock_;

	public Market getMarket() {
		return market;
	}
	public void setMarket(Market market) {
		this.market = market;
	}
	public ArrayList<Stock> getStock_() {
		return Stock_;
	}
	public void setStock_(ArrayList<Stock> stock_) {
		Stock_ = stock_;
	}
}
