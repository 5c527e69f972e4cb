/*
 * Formats timestamps and compares yyyy-MM-dd strings. It also keeps small pieces of state in the
 * "PrileLorData" shared preferences, through SharePreferencesHelper and the Activity from
 * DcContextWrapper: a once-per-day status with its stored day and first-time flag, the epoch time
 * of the first game entry, and a JSON object of payment counts per user id. recordNowTime must run
 * before dayBetween can report anything but day 1, and recordpaycount writes what Getpaycount
 * reads.
 */
package com.prilelor.gameSdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DateUtil {
    /**
     * 时间戳转化成日期
     */
    public static String timeStampToDate(long timestamp, String... parms) {
        SimpleDateFormat format;
        if (parms.length < 1) {
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss E", Locale.getDefault());
        } else {
            format = new SimpleDateFormat(parms[0], Locale.getDefault());
        }
        return format.format(timestamp);
    }

    /**
     * date1在date2之后返回true
     * date2=date1   return false
     */
    public static boolean isDateOneBigger(String date1, String date2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        // Dates are compared by their epoch milliseconds at local midnight. When they are equal
        // neither branch changes isBigger, so it stays false, the same result as for unparsable
        // input.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * Returns true when date1 is on or before date2, the inverse of isDateOneBigger. Unparsable
     * input gives false, as it does there.
     */
    public static boolean isDate2Bigger(String date1, String date2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * 当前时间
     */
    public static String GetTime() {
        // Epoch milliseconds as a decimal string.
        return String.valueOf(System.currentTimeMillis());

    }

    /**
     * 当天返回保存的XinTiao状态，否则返回"0"
     */
    public static String GetStatus() {
        // isStoredDayToday also rewrites the stored day and flag, so this getter changes
        // preferences.
        if (isStoredDayToday()) {
            return SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "XinTiao", "0");
        }
        return "0";
    }

    /**
     * The stored day and the FirstTime flag work as a pair. While the flag is "1" (its default),
     * today's date is saved and the flag cleared. If the saved day is not today, the flag goes
     * back to "1" and false is returned. So the first call on a new day gives false, and the next
     * call saves the new day and gives true.
     */
    private static boolean isStoredDayToday() {
        //判断第一次进入
        String first = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "FirstTime", "1");
        if (first.equals("1")) {
            saveTodayTime();
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "FirstTime", "0");
        }
        String oldtime = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "ToDayTime", "2021-01-14");
        boolean today = isToday(oldtime);
        if (!today) {
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "FirstTime", "1");
        }
        return today;
    }

    private static void saveTodayTime() {
        SimpleDateFormat sdf;
        Date date1;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date1 = new Date();
            // The saved text includes hours and minutes. isToday parses it with a date-only
            // pattern, which reads the leading date and ignores the rest.
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "ToDayTime", sdf.format(date1));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static boolean isToday(String oldtime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(oldtime);
        } catch (ParseException e) {
            DcLogUtil.d("解析日期错误" + e);
        }

        Calendar oldcalendar = Calendar.getInstance();
        oldcalendar.setTime(date);
        //原来日期
        int oldyear = oldcalendar.get(Calendar.YEAR);
        int oldmm = oldcalendar.get(Calendar.MONTH) + 1;
        int oldday = oldcalendar.get(Calendar.DATE);
        //当前日期

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Only year, month and day of month are compared, in the default time zone, so any two
        // instants on the same calendar day count as today.
        if (oldyear == year && oldmm == mm && oldday == day) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 账号进入游戏的时间
     */
    public static void recordNowTime() {
        // "0" means nothing is recorded, so only the first call stores the current time. Later
        // calls leave it as it is, for any account, since the key is not per user.
        String Statu = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "nowTime", "0");
        if (Statu.equals("0")) {
            //无记录
            long time = System.currentTimeMillis();
            DcLogUtil.d("datautils", "记录进入游戏时间: " + time);
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "nowTime", time + "");
        }
    }

    /**
     * 账号付费记录
     */
    public static void recordpaycount(String userId) {
        try {
            HashMap map = new HashMap();
            // Counts are stored as one JSON object mapping each user id to a decimal string; "0"
            // is the default when nothing has been saved.
            String Statu = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "tt_pay_count", "0");
            if (!Statu.equals("0")) {
                map.putAll(StringUtil.jsonToMap(new JSONObject(Statu)));
            }
            // A user seen for the first time gets "1"; otherwise the stored count goes up by one,
            // so "2" becomes "3", and the whole object is written back. Stored text that is not
            // valid JSON sends control to the catch, and nothing is written.
            String paycount = (String) map.get(userId);
            if (paycount == null) {
                map.put(userId, "1");
                DcLogUtil.d("datautils", "用户首次: " + userId + "     付费次数: 1");
            } else {
                int count = Integer.parseInt(paycount);
                map.put(userId, (count + 1) + "");
                DcLogUtil.d("datautils", "用户: " + userId + "     付费次数: " + (count + 1));
            }
            JSONObject jo = new JSONObject(map);
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "tt_pay_count", jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an unknown userId or stored JSON that cannot be parsed.
     */
    public static int Getpaycount(String userId) {
        try {
            HashMap map = new HashMap();
            String Statu = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "tt_pay_count", "0");
            if (!Statu.equals("0")) {
                map.putAll(StringUtil.jsonToMap(new JSONObject(Statu)));
            }
            String paycount = (String) map.get(userId);
            if (paycount == null) {
                return 0;
            } else {
                return Integer.parseInt(paycount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    //    计算时间
    public static int dayBetween() {
        try {
            String Statu = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "nowTime", "0");
            if (Statu.equals("0")) {
                //无记录
                return 1;
            } else {
                // Elapsed milliseconds are truncated to whole days and 1 is added, so the entry
                // day itself is day 1 and 30 hours later is day 2. A missing record or any
                // exception also gives 1.
                long time = Long.parseLong(Statu);

                long daytime = (System.currentTimeMillis()) - time;

                int days = (int) TimeUnit.MILLISECONDS.toDays(daytime);

                DcLogUtil.d("");

                return days + 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

}
