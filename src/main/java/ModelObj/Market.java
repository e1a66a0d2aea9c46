package ModelObj;

import java.io.Serializable;

/**
 * Serializable market status of a price list. Status is compared with the App.Market_*
 * constants; LastupdateStamp is shown as it came.
 */
public class Market implements Serializable {
	public String Status;
	public String LastupdateStamp;

	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getLastupdateStamp() {
		return LastupdateStamp;
	}
	public void setLastupdateStamp(String lastupdateStamp) {
		LastupdateStamp = lastupdateStamp;
	}
}
