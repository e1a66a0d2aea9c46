/*
 * Carries one account's balance figures as strings, each starting empty, plus financier and fund
 * details and a JSONArray of bank entries that start null. toString returns name, so a list that
 * shows this object displays the account name.
 */
package ModelObj;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class BanckAcc implements Parcelable{
	
	public String name = "";
	public String CurrentBal = "";
	public String BUYBal = "";
	public String ChqColl = "";
	public String TodayDepo = "";
	public String AllowedBal = "";
	public String OnLineBal = "";
	public String TradeBal = "";
	public String TodayDepos = "";
	public String T3Bal = "";
	public String PostPoned = "";
	public String MaxBalance = "";
	public String NewMaxBalance = "";
	public JSONArray Banksinfo = null;
	public FinancierInfo FinancierInfo = null;
	public FundInfo FundInfo = null;
	public String ResType = "";
	
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcelled contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) { 
		
	}

	@Override
	public String toString() {
		return name;
	}


}
