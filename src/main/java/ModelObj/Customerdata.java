package ModelObj;

import java.io.Serializable;

/**
 * Serializable login details of a customer, sent with every brokerage request, and the balance
 * the login answered.
 */
public class Customerdata implements Serializable {
	public String NIN;
	public String Password;
	public String MobileNumber;
	public String Balance;

	public String getNIN() {
		return NIN;
	}
	public void setNIN(String nIN) {
		NIN = nIN;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getMobileNumber() {
		return MobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
}
