/*
 * Holds one depth row with a sell side and a buy side, each a price, a volume and an id, all
 * strings that are null until set.
 */
package ModelObj;

import java.io.Serializable;

public class VolumePricePair implements Serializable {
	
	public String SellPrice;
	public String SellVolume;
	public String BuyPrice;
	public String BuyVolume;
	/**
	 * Ids are kept per side, so a row can carry a sell entry with no buy entry, the other side
	 * simply staying null.
	 */
	public String SellId;
	public String BuyId;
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
	public String getSellId() {
		return SellId;
	}
	public void setSellId(String sellId) {
		SellId = sellId;
	}
	public String getBuyId() {
		return BuyId;
	}
	public void setBuyId(String buyId) {
		BuyId = buyId;
	}
	
}
