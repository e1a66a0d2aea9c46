package com.sylevo.thegroup.data;

/**
 * The user's saved login details: phone and NIN of the brokerage login, user name of the Sahl
 * login. Each is "" until saved.
 */
public class Registration {

	public static void savePhone(String phone) {
		new StoreData().SavePhoneNumber(phone);
	}

	public static String getphone() {
		return new StoreData().LoadPhoneNumber();
	}

	public static void saveNIN(String nin) {
		new StoreData().SaveInvestorNumber(nin);
	}

	public static String getNIN() {
		return new StoreData().LoadInvestorNumber();
	}

	public static void saveUname(String uname) {
		new StoreData().SaveSahlUname(uname);
	}

	public static String getUname() {
		return new StoreData().LoadSahlUname();
	}
}
