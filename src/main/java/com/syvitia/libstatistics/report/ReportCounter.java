/*
 * Keeps persistent counters of sent and failed reports in PrefsHelper storage and formats them
 * into a summary string. Each increment is a separate read, add one and write back, so the stored
 * value survives process restarts. The instance returned by getInstance carries no state, because
 * every method is static.
 */
package com.syvitia.libstatistics.report;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.prefs.PrefsHelper;

public final class ReportCounter {
	private static final String REPORT_NUMBER 		= "report_number";
	private static final String REPORT_FAIL_NUMBER 	= "report_fail_number";
	
	private static ReportCounter counter = new ReportCounter();
	
	public static synchronized  ReportCounter getInstance() {
		return counter;
	}
	
	private ReportCounter() {};
	
	public static void incrementReportNumber(Context context){
		int number = PrefsHelper.getInt(context, REPORT_NUMBER, 0);
		PrefsHelper.putInt(context, REPORT_NUMBER, ++number);
	}
	
	public static void incrementReportFailNumber(Context context) {
		int number = PrefsHelper.getInt(context, REPORT_FAIL_NUMBER, 0);
		PrefsHelper.putInt(context, REPORT_FAIL_NUMBER, ++number);
	}
	
	/**
	 * Joins the nonzero counts as "type*count" parts with a trailing "+", e.g. sent 5 and failed 2
	 * give "t1*5+t2*2+". With no sent reports the failure part is not included, and the result is
	 * just "+".
	 */
	public static String buildReportString(Context context,String type1,String type2) {
		int sentCount = PrefsHelper.getInt(context, REPORT_NUMBER, 0);
		int failCount = PrefsHelper.getInt(context, REPORT_FAIL_NUMBER, 0);		
		
		
		StringBuilder  sb = new StringBuilder();
		StringBuilder  sb2 = new StringBuilder();	
		
		if (sentCount!= 0 ) {
			sb.append(type1).append("*").append(sentCount);
		}
		
		if (failCount != 0) {
			sb2.append(type2).append("*").append(failCount);
		}
		
		if(!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(sb2)) {
			sb.append("+").append(sb2);
		}
		
		return sb.append("+").toString();
	}
	
}
