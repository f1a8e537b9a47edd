package com.cysatro.controlCenter.utils;

import com.cysatro.controlCenter.ControlCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility class for converting date between between String (in various formats) and Date.
 *
 */
public class DateConvertUtils {
    
    private DateConvertUtils() {}
    
    /**
     * Convert a date object to a string. Likely usage is for requesting images by time.
     * 
     * @param full  true will include the time with the date, false will drop the time.
     * 
     * @return The date, as String in format yyyyMMddHHmmss (full) or yyyyMMdd.
     */
    public static String dateToStr(Date date, boolean full) {
        SimpleDateFormat dataFormat;
        
        if (full) {
            dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        } else {
            dataFormat = new SimpleDateFormat("yyyyMMdd");
        }
        
        return dataFormat.format(date);
    }
    
    /**
     * Converts a String to a Date, dropping the time. Assumes format of yyyyMMddHHmmss.
     * 
     * @param dateInString
     * 
     * @return The date, or null on a parse error
     */
    public static Date strToDate(String dateInString) {
        return strToDate(dateInString, false);
    }
    
    /**
     * Converts a String to a Date. Assumes format of yyyyMMddHHmmss.
     * 
     * @param dateInString.
     * @param full.  false will drop the time (defaulting to midnight)
     * 
     * @return The date, or null if a parse error.
     */
    public static Date strToDate(String dateInString, boolean full) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        
        try {
            Date date = formatter.parse(dateInString);
            if (!full) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                date = cal.getTime();
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
        
    }
    
    /**
     * Formats a date string for display. yyyyMMdd becomes Weekday Month Day, Year;
     * yyyyMMddHHmmss becomes Month Day, Year Hour:Minute AM/PM.
     * 
     * @param dateInString.
     * @param full.  true expects and shows the time, false expects a date only
     * 
     * @return The date String, formatted for DISPLAY, or null if a parse error.
     */
    public static String formatDate(String dateInString, boolean full) {
        SimpleDateFormat formatter;
        SimpleDateFormat dataFormat;
        String dateStringFormatted = null;
        
        if (full) {
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            dataFormat = new SimpleDateFormat("MMMM dd, yyyy h:mm a");
        } else {
            formatter = new SimpleDateFormat("yyyyMMdd");
            dataFormat = new SimpleDateFormat("EEEE MMMM dd, yyyy");
        }
        
        try {
            Date date = formatter.parse(dateInString);
            dateStringFormatted = dataFormat.format(date);
            ControlCenter.log("DateConvertUtils", "formatted date " + dateStringFormatted);
            
            return dateStringFormatted;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
    
}
