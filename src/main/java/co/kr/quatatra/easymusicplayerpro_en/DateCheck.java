/*
 * Checks whether a day given as a yyyyMMdd number has not yet passed. CheckDate builds today's
 * date as the same kind of number and returns false only when today is later, so the result stays
 * true through the given day.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateCheck {
	//유효기간 체크	
	boolean CheckDate(int Date){		
		 boolean result =true;
		 Calendar cal = new GregorianCalendar();
		 int YEAR = cal.get(Calendar.YEAR);
		 int MONTH = cal.get(Calendar.MONTH)+1;
		 int DAY = cal.get(Calendar.DAY_OF_MONTH);
		 String Mo=""+MONTH;
		 String D=""+DAY;
		 if(MONTH<10){
			 Mo="0"+MONTH;
		 }
		 if(DAY<10){
			 D="0"+DAY;
		 } 

		 String check2 = (""+YEAR)+(""+Mo)+D;

		 if(Integer.parseInt(check2) > Date){
			 result = false;
		 } 
		
		return result;
	}
    
}
