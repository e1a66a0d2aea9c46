/*
 * Holds a transfer's possibility flag, fees, maximum amount and hint as strings; TrnxFees alone
 * starts null.
 */
package ModelObj;

import java.io.Serializable;

public class Transfer_fees  implements Serializable{
	public String TrnxIsPossible  = "" ;
	public String TrnxFees   ; 
	public String MaximumAmount  = "" ;
	public String HintMessage  = "" ;
}
