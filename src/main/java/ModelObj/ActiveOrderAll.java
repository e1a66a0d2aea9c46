/*
 * Wraps a list of ActiveOrder together with a status, a market status and a last-update stamp, all
 * set and read through plain accessors.
 */
package ModelObj;

import java.io.Serializable;
import java.util.ArrayList;

public class ActiveOrderAll  implements Serializable{ 
	public String status;
	/**
	 * No initializer, so the list is null until set; the getter returns the same ArrayList that
	 * was stored, so a caller's changes to it show up here.
	 */
	public ArrayList<ActiveOrder> activeorderlist; 
	public String MarketStatus ;
	public String LastUpdateStamp;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<ActiveOrder> getActiveorderlist() {
		return activeorderlist;
	}
	public void setActiveorderlist(ArrayList<ActiveOrder> activeorderlist) {
		this.activeorderlist = activeorderlist;
	}
	public String getMarketStatus() {
		return MarketStatus;
	}
	public void setMarketStatus(String marketStausName) {
		MarketStatus = marketStausName;
	}
	public String getLastUpdateStamp() {
		return LastUpdateStamp;
	}
	public void setLastUpdateStamp(String lastUpdateStamp) {
		LastUpdateStamp = lastUpdateStamp;
	}

 
	
}
