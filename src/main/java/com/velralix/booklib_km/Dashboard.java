/*
 * A plain holder of four strings, all set once through its package-private constructor and never
 * changed here.
 */
package com.velralix.booklib_km;

public class Dashboard {
	String Absent_Cnt;
	String Total_Cnt;
	String CIRCULAR_DATE;
	String holiday_title;
	Dashboard(String _Absent_Cnt,String _Total_Cnt,String _CIRCULAR_DATE,String _holiday_title){
		Absent_Cnt=_Absent_Cnt;
		Total_Cnt=_Total_Cnt;
		CIRCULAR_DATE=_CIRCULAR_DATE;
		holiday_title=_holiday_title;
	}

}
