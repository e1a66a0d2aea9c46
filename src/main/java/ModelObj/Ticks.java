package ModelObj;

import java.io.Serializable;

/**
 * One price band of the config: prices from LowerLimit to UpperLimit move in steps of TickValue.
 * All three are unparsed Strings.
 */
public class Ticks implements Serializable {
	public String TickValue;
	public String UpperLimit;
	public String LowerLimit;

	public String getTickValue() {
		return TickValue;
	}
	public void setTickValue(String tickValue) {
		TickValue = tickValue;
	}
	public String getUpperLimit() {
		return UpperLimit;
	}
	public void setUpperLimit(String upperLimit) {
		UpperLimit = upperLimit;
	}
	public String getLowerLimit() {
		return LowerLimit;
	}
	public void setLowerLimit(String lowerLimit) {
		LowerLimit = lowerLimit;
	}
}
