/*
 * Holds one bank account record as strings; toString returns BnkName, and BnkCode alone starts
 * null while the rest start empty.
 */
package ModelObj;

import java.io.Serializable;

public class BankInfoRec implements Serializable {

	@Override
	public String toString() {
		return BnkName;
	}

	public String BnkCode;
	public String BnkName = "";
	public String AccountCode = "";
	public String AccountType = "";
	public String AccountStatus = "";
	public String AccountStatusDesc = "";

}
