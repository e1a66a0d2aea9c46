package ModelObj;

import java.io.Serializable;

/**
 * Every value, flags included, is a String, and all fields start null until filled.
 */
public class FundInfo implements Serializable {
	public String ActualFunded ;
	public String FundedAmountInMarket ;
	public String FundAvailableCredit ;
	public String CollectedBalance;	
	public String ShareAvCredit ;
	public String CreditRatio ;
	public String IsFundClient ;	
	public String IsActiveFundClient ;
	public String FundDebt ;
	public String CompanyCode ;
	public String CashBalanceNotCollected ;
}
