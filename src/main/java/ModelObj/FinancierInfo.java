package ModelObj;

import java.io.Serializable;

/**
 * Flags such as IsOrdersEnabled and isActive are Strings, not booleans.
 */
public class FinancierInfo implements Serializable {
	public String FinancierID;
	public String FENGName ;
	public String FARBName;
	public String IsOrdersEnabled;
	public String FinancierAllowancePeriod ;
	public String RiskFeesValue ;
	public String RiskFeesType ;
	public String  isActive;
}
