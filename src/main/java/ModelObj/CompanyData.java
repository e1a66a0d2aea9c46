/*
 * Identifies one company by symbol, two names and a logo string, and is held by reference inside
 * orders, stocks, portfolio entries, requests and category lists.
 */
package ModelObj;

import java.io.Serializable;

public class CompanyData implements Serializable {

	public String companySymbol;
	public String companyAname;
	public String companyEname;
	/**
	 * Logo is stored as given; nothing here combines it with the logo URL or type held in
	 * ConfigData.
	 */
	public String Logo;
	public String getCompanySymbol() {
		return companySymbol;
	}
	public void setCompanySymbol(String companySymbol) {
		this.companySymbol = companySymbol;
	}
	public String getCompanyAname() {
		return companyAname;
	}
	public void setCompanyAname(String companyAname) {
		this.companyAname = companyAname;
	}
	public String getCompanyEname() {
		return companyEname;
	}
	public void setCompanyEname(String companyEname) {
		this.companyEname = companyEname;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		this.Logo = logo;
	}
	 
}
