/*
 * Converts between Date, Calendar and text in several fixed patterns, checks day-month-year
 * triples, and derives month bounds, shifted dates and comparisons. Every method is static and
 * builds its own SimpleDateFormat or Calendar on each call, so no formatter state is shared
 * between calls. Fixed-pattern formatters use the default locale and time zone, while the methods
 * taking a Context render in the device's date or time format. Some methods chain: isValidRange
 * parses with stringToDateDdMmYyyy and shifts with getMonthToDate, and the comparison methods
 * parse with stringToDataYyyyMmDd2.
 */
package com.jalvavel.italy.utility;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * Tag for the messages logged when parsing or formatting fails in this class.
     */
    private static final String LOG_TAG = "DateUtils";

    /**
     * Minute precision on a 24-hour clock, with no seconds or zone; for example, hour 14 and
     * minute 5 end in "14:05".
     */
    public static String dateToString(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(date);
    }

    public static String dateToString(Date date, String formatData) {
        SimpleDateFormat df = new SimpleDateFormat(formatData);
        return df.format(date);
    }

    public static Date stringToDate(String dateString, String formatData) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(formatData);
        return df.parse(dateString);
    }

    /**
     * Upper-case Z writes a numeric offset with no colon, such as +0100, after the seconds.
     */
    public static String dateToStringATOM(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return df.format(date);
    }

    /**
     * Each part is checked on its own and all three must pass; day 29 with month 2 passes only
     * when bisestile(year) holds, and day 31 with month 4 fails because that month caps at 30.
     */
    public static boolean isValidDate(int day, int mouth, int year) {

        boolean validDay = false;
        boolean validMouth = false;
        boolean validaYear = false;

        validDay = isGiorno(day, mouth, year);
        validMouth = isMese(mouth);
        validaYear = isAnno(year);


        return (validDay && validMouth && validaYear);
    }

    private static boolean isGiorno(int day, int mouth, int year) {

        boolean valido = false;

        // Month 2 follows the leap rule and months 4, 6, 9 and 11 cap at 30. Every other value,
        // including out-of-range months such as 13, falls to the 31-day default, so isMese is what
        // rejects bad months.
        switch (mouth) {
            case 2:

                if (bisestile(year)) {
                    if (day >= 1 && day <= 29) {
                        valido = true;
                    }

                } else {
                    if (day >= 1 && day <= 28) {
                        valido = true;
                    }
                }
                break;

            case 4:
            case 6:
            case 9:
            case 11:

                if (day >= 1 && day <= 30) {
                    valido = true;
                }
                break;

            default:
                if (day >= 1 && day <= 31) {
                    valido = true;
                }
                break;

        }

        return valido;
    }

    /**
     * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So 1900 is not a
     * leap year and 2000 is.
     */
    private static boolean bisestile(int year) {

        return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));

    }

    private static boolean isMese(int mouth) {

        return (mouth >= 1 && mouth <= 12);

    }

    private static boolean isAnno(int year) {

        // Zero and negative years fail; there is no upper bound.
        return year > 0;
    }

    public static String stringToDayGgMmYyyy() throws ParseException {

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd/MM/yyyy");
        String toDay = simpleDateformat.format(new Date());
        return toDay;

    }

    public static String stringToDayDdMmYyyy() throws ParseException{

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
        String toDay = simpleDateformat.format(new Date());
        return toDay;

    }
    /**
     * Formatting today and parsing that text back drops the time of day, so the result is midnight
     * at the start of today. isComapareToToday relies on this to compare whole days.
     */
    public static Date dateToDayGgMmYyyy() throws ParseException{

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd/MM/yyyy");
        String toDay = simpleDateformat.format(new Date());
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date date = df.parse(toDay);
        return date;

    }

    /**
     * Same round trip with dashes, again giving today at midnight; isComapareToToday2 uses it.
     */
    public static Date dateToDayYyyyMmDd() throws ParseException{

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
        String toDay = simpleDateformat.format(new Date());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = df.parse(toDay);
        return date;

    }


    /**
     * month is zero-based, as Calendar.MONTH expects. The time-of-day fields keep the moment of
     * the call, but the date-only output hides them.
     */
    public static String createDateLocateString(Context context, int day, int month, int year){
        Calendar calendar = Calendar.getInstance(StatusTracker.LOCALE);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        Date d = calendar.getTime();
        return convertDataLocate(context, d);

    }

    /**
     * month is zero-based. Seconds and milliseconds are not reset, so they carry the moment of the
     * call. Calendar is lenient by default, so day 32 rolls into the next month instead of
     * failing.
     */
    public static Date createDateDate(int day, int month, int year, int hour, int min) {
        Calendar calendar = Calendar.getInstance(StatusTracker.LOCALE);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        Date d = calendar.getTime();
        return d;

    }


    /**
     * Month is zero-based here too, because it is passed straight to createDateDate.
     */
    public static String createDate(int day, int month, int year, int hour, int min) {
        Date d = createDateDate(day, month, year, hour, min);
        return dateToStringATOM(d);

    }

    /**
     * Expects year, month and day separated by dashes, with a one-based month: a middle field of 3
     * becomes Calendar month 2 and is written back as 03. Fewer than three fields throws
     * ArrayIndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
     */
    public static String createDate(String stringDateYYYMMDD) {

        String dateSplit[] = stringDateYYYMMDD.split("-");
        int y = Integer.parseInt(dateSplit[0]);
        int m = Integer.parseInt(dateSplit[1]);
        int d = Integer.parseInt(dateSplit[2]);
        Calendar calendar = Calendar.getInstance(StatusTracker.LOCALE);
        calendar.set(Calendar.DATE, d);
        // Calendar months are zero-based, the string month is not
        calendar.set(Calendar.MONTH, m - 1);
        calendar.set(Calendar.YEAR, y);
        return dateToString(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * On unparseable input it logs and returns an empty string instead of throwing.
     */
    public static String convertDataLocateYYYYMMDD(Context context, String dateYYYYMMDD) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = format.parse(dateYYYYMMDD);
        } catch (ParseException e) {
            Log.e("convertDataLocate", e.toString());
            return "";
        }
        // getDateFormat follows the device's date settings, so the same input can render
        // differently on different devices.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(date);
    }

    /**
     * Same conversion as convertDataLocateYYYYMMDD, but the input is day/month/year with slashes.
     */
    public static String convertDataLocate(Context context, String dateDDMMYYYY) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date date;
        try {
            date = format.parse(dateDDMMYYYY);
        } catch (ParseException e) {
            Log.e("convertDataLocate", e.toString());
            return "";
        }
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(date);
    }

    /**
     * Only the date part is rendered; the time of day is dropped.
     */
    public static String convertDataLocate(Context context, Date date) {

        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

        String data;

        data = dateFormat.format(date);

        return data;

    }

    /**
     * The device setting decides between a 12-hour and a 24-hour clock.
     */
    public static String convertTimeLocate(Context context, Date date) {

        DateFormat dd = android.text.format.DateFormat.getTimeFormat(context);

        return dd.format(date);

    }

    /**
     * Renders epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default zone. It returns null only
     * if an exception is caught.
     */
    public static String longToStringDateDdMmYyyy(long milliSeconds) {

        String dateTime = null;

        try {
            //convert in formato data
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            dateTime = formatter.format(calendar.getTime());

        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        return dateTime;

    }


    /**
     * For parsing, lower-case z also accepts numeric offsets, so strings written by
     * dateToStringATOM parse back.
     */
    public static Date stringToDateDdMmYyyyATOM(String date) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        return df.parse(date);
    }

    /**
     * The time part with seconds is required, so a date-only string throws ParseException.
     * isValidRange parses both of its arguments with this method.
     */
    public static Date stringToDateDdMmYyyy(String date) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return df.parse(date);
    }

    /**
     * Reorders a yyyy-MM-dd string into dd-MM-yyyy by parsing it into a Date and formatting it
     * again.
     */
    public static String stringToStringDdMmYyyy(String date) throws ParseException {

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

        Date engDate = df1.parse(date);

        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");

        return df2.format(engDate);
    }

    public static String formatLocale(Context context, Date date){
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(date);
    }

    /**
     * Returns null after a debug log when parsing fails, so callers must handle null.
     */
    public static Date stringToDataYyyyMmDd(String dataString){


        Date date = null;

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            date = dateFormat.parse(dataString);

        }catch (ParseException e){


            Log.d(LOG_TAG,e.toString());

        }

        return date;

    }

    /**
     * Yields midnight of the given day, or null on failure. The comparison methods below depend on
     * it.
     */
    public static Date stringToDataYyyyMmDd2(String dataString){


        Date date = null;

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormat.parse(dataString);

        }catch (ParseException e){


            Log.d(LOG_TAG,e.toString());

        }

        return date;

    }


    /**
     * The hour is not padded but the minute is: 9 h 5 min gives "9:05", and 14 h 30 min gives
     * "14:30".
     */
    public static String getHoursMinuteFromDate(Date inputDate){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inputDate);

        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);

        String time = mHour+":";

        if( mMinute > 9 ) {
            time +=mMinute;
        }else{
            time = time + "0" + mMinute;
        }

        return time;
    }

    /**
     * A negative count moves back. Calendar.add clamps the day to the target month's length, so
     * the 31st plus one month into a 30-day month gives the 30th. The time of day is kept.
     */
    public static Date getMonthToDate(Date date,int mouths){

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, mouths);
        return cal.getTime();

    }

    /**
     * Same shift as getMonthToDate, then formatted as dd/MM/yyyy, which drops the time.
     */
    public static String getMonthToDateString(Date date,int mouths){

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, mouths);
        return dateToString(cal.getTime(),"dd/MM/yyyy");

    }

    public static String getStringToDateBeforeTwoMonth(Date date){

      return   getMonthToDateString(date,-2);

    }

    public static String getStringToDateBeforeOneYear(Date date){

         return   getMonthToDateString(date,-12);

    }

    public static boolean isValidRangeMaxOneYear(String dataInizio,String dataFine) throws Exception {
        // -12 lets the start lie at most twelve months before the end.
        return isValidRange(dataInizio,dataFine,-12);
    }



    /**
     * The bound is the end shifted by mesi months, so a negative value looks back. The range is
     * invalid when the bound is later than the start or the start is later than the end. For
     * example, with mesi -12 the bound is the same day and time one year before the end: a start
     * one day earlier fails, and a start equal to the bound passes because compareTo gives 0. A
     * ParseException from either string propagates.
     */
    public static boolean isValidRange(String dataInizio,String dataFine,int mesi) throws Exception {

        boolean valid = true;
        Date inizio = DateUtils.stringToDateDdMmYyyy(dataInizio);
        Date fine = DateUtils.stringToDateDdMmYyyy(dataFine);

        Date inizioValid =  DateUtils.getMonthToDate(fine,mesi);

        // Date.compareTo returns exactly 1 when the receiver is later, so == 1 means strictly
        // after.
        if(inizioValid.compareTo(inizio) == 1 || inizio.compareTo(fine) == 1){

            valid = false;

        }

        return  valid;

    }

    /**
     * Both strings are parsed to midnight, so the time of day plays no part. An unparseable string
     * yields null, and compareTo then throws NullPointerException.
     */
    public static int isComapareToDate(String stringData,String stringData2) throws ParseException {

        Date date = DateUtils.stringToDataYyyyMmDd2(stringData);
        Date date2 = DateUtils.stringToDataYyyyMmDd2(stringData2);
        // result date 1 is after date 2 =>  Returns 1
        // result date 1 is before date 2 =>  Returns -1
        // result the same =>  Returns 0
        return  date.compareTo(date2);
    }

    /**
     * Both sides are midnights, so the same calendar day gives 0, a past date gives 1 and a future
     * date gives -1.
     */
    public static int isComapareToToday(String data) throws ParseException{

        Date today = DateUtils.dateToDayGgMmYyyy();

        Date date = DateUtils.stringToDataYyyyMmDd2(data);
        // result date 1 is after date 2 =>  Returns 1
        // result date 1 is before date 2 =>  Returns -1
        // result the same =>  Returns 0
        return  today.compareTo(date);
    }


    /**
     * Builds today through the dash round trip instead of slashes; the results match
     * isComapareToToday.
     */
    public static int isComapareToToday2(String data) throws ParseException{

        Date today = DateUtils.dateToDayYyyyMmDd();

        Date date = DateUtils.stringToDataYyyyMmDd2(data);
        // result date 1 is after date 2 =>  Returns 1
        // result date 1 is before date 2 =>  Returns -1
        // result the same =>  Returns 0
        return  today.compareTo(date);
    }

    /**
     * Compares against the current instant, time included. An earlier moment today gives 1, and 0
     * only happens at the exact millisecond.
     */
    public static int isComapareToToday(Date data) throws ParseException{

        Date today = new Date(System.currentTimeMillis());

        // result date 1 is after date 2 =>  Returns 1
        // result date 1 is before date 2 =>  Returns -1
        // result the same =>  Returns 0
        return  today.compareTo(data);
    }

    /**
     * Calendar.HOUR runs from 0 to 11, and a PM reading adds 12, so 3 PM becomes 15. Minutes are
     * padded, so 7 becomes "07"; the hour is not padded.
     */
    public static String getOraCorrente() {

        Calendar data_ora = new GregorianCalendar();


        int ore = data_ora.get(Calendar.HOUR);
        int minuti = data_ora.get(Calendar.MINUTE);
        ore +=  (data_ora.get(Calendar.AM_PM) == 0) ? 0 : 12;
        ore = (ore == 24) ? 0 : ore;

        String min = "0";
        if (minuti < 10) min += minuti;
        else min = "" + minuti;
        String orario = "" + ore + ":" + min;

        return orario;
    }

    public static String getStringToday()  {

        return dateToString(new Date(),"dd/MM/yyyy");

    }

    /**
     * Slash-separated year/month/day, the pattern gelLocalDate parses.
     */
    public static String getStringTodaYYYMMDD() {

        return dateToString(new Date(), "yyyy/MM/dd");

    }


    /**
     * Returns a new Calendar at 00:00 on the first day of the given month; the argument is not
     * modified. This set overload leaves seconds and milliseconds at their values from the moment
     * of the call.
     */
    public static Calendar createMinDataofMonth(GregorianCalendar month) {

        int fday = month.getActualMinimum(Calendar.DAY_OF_MONTH);
        int fmonth = month.get(Calendar.MONTH);
        int fyears = month.get(Calendar.YEAR);
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(fyears, fmonth, fday, 0, 0);
        return beginTime;

    }

    /**
     * getActualMaximum follows month length and leap years, giving 29 for February in a leap year.
     * Seconds are set to 59, but milliseconds keep their value from the moment of the call.
     */
    public static Calendar createMaxDataofMonth(GregorianCalendar month) {

        int fday = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int fmonth = month.get(Calendar.MONTH);
        int fyears = month.get(Calendar.YEAR);
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(fyears, fmonth, fday, 23, 59, 59);
        return beginTime;

    }

    /**
     * Parses the year/month/day slash pattern produced by getStringTodaYYYMMDD and renders it in
     * the device date format. It returns an empty string on failure.
     */
    public static String gelLocalDate(Context context,String dateString) {

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        Date dateObject=null;
        try {
            dateObject = sdf.parse(dateString);
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }

        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(dateObject);
    }

}
