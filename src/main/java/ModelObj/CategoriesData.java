/*
 * Groups a list of CompanyData under a pair of names.
 */
package ModelObj;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriesData implements Serializable{
	public String companyAname ;
	public String companyEname ;
    /**
     * Starts as an empty list so callers can add to it at once; the setter replaces the reference
     * rather than copying it, and passing null makes the getter return null.
     */
    public ArrayList<CompanyData> Companieslist = new ArrayList<CompanyData>();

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
	public ArrayList<CompanyData> getCompanieslist() {
		return Companieslist;
	}
	public void setCompanieslist(ArrayList<CompanyData> companieslist) {
		Companieslist = companieslist;
	}
}
