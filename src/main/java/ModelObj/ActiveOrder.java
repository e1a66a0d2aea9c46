/*
 * Holds one order as string fields plus the CompanyData it refers to, reachable both as public
 * fields and through matching getters and setters. Being Serializable, it can be written whole,
 * which works because CompanyData is Serializable too.
 */
package ModelObj;

import java.io.Serializable;

public class ActiveOrder implements Serializable {

    public CompanyData companyData;
	public String Type;
    public String Volume;
    public String Price;
    public String status;
    /**
     * StatusAr is kept beside status as a separate string; each setter writes only its own field,
     * so the two can disagree or be null independently.
     */
    public String StatusAr ;
    /**
     * DoneVolume and WaitingVolume are stored as given; nothing here checks that they add up to
     * Volume.
     */
    public String DoneVolume;
    public String WaitingVolume;
	public String TransactionNo;

	
	
    public String getTransactionNo() {
		return TransactionNo;
	}
	public void setTransactionNo(String TransactionNo) {
		this.TransactionNo = TransactionNo;
	}
	public CompanyData getCompanyData() {
		return companyData;
	}
	public void setCompanyData(CompanyData companyData) {
		this.companyData = companyData;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		this.Type = type;
	}
	public String getVolume() {
		return Volume;
	}
	public void setVolume(String volume) {
		this.Volume = volume;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		this.Price = price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusAr() {
		return StatusAr;
	}
	public void setStatusAr(String statusAr) {
		StatusAr = statusAr;
	}
	public String getDoneVolume() {
		return DoneVolume;
	}
	public void setDoneVolume(String doneVolume) {
		DoneVolume = doneVolume;
	}
	public String getWaitingVolume() {
		return WaitingVolume;
	}
	public void setWaitingVolume(String waitingVolume) {
		WaitingVolume = waitingVolume;
	}
	
}
