/*
 * Holds one chart point as a date string, a float price and a volume string, and feeds it to
 * GraphView through getX and getY. getCalDate turns the date string into a Calendar, picking the
 * pattern from the static flag on ChartTrlerikActivity, while getCalDate2 reads a date-only
 * pattern.
 */
package ModelObj;

import com.jjoe64.graphview.GraphViewDataInterface;
import com.sylevo.thegroup.ChartTrlerikActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Chart implements Serializable, GraphViewDataInterface {

	public String Date;
	private Calendar date;
	public float Price;
	public String Volume;

	public Calendar getCalDate(){	    
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf;
	    // The flag is read at each call, so the same point parses with the slashed,
	    // minute-precision pattern or the packed pattern with seconds depending on its value at
	    // that moment.
	    if(ChartTrlerikActivity.isMarketDetails){
    		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
    	}
    	else{
    		sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss", Locale.US);
    	}
	    // If Date is null or does not match, the exception is printed and the Calendar keeps the
	    // current time from getInstance, so a bad string yields now instead of failing.
	    try {
	        cal.setTime(sdf.parse(Date));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return cal;
	}
	public Calendar getCalDate2(){	    
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
	    try {
	        cal.setTime(sdf.parse(Date));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return cal;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		this.Date = date;
	}
 
	public double getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		// Float.parseFloat throws on null or non-numeric text; "12.5" stores 12.5f, which getPrice
		// and getY widen to double.
		this.Price =  Float.parseFloat(price);
	}
 
	public String getVolume() {
		return Volume;
	}
	public void setVolume(String volume) {
		this.Volume = volume;
	}
	@Override
	public double getX() {
		// The X value is Date parsed as a number, so a Date containing slashes, spaces or colons
		// throws NumberFormatException here.
		return  Double.parseDouble(Date);
	}
	@Override
	public double getY() {
		return Price;
	}
	 
}
