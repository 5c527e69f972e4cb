/*
 * Polls the SDK's online-tips request every five minutes on a Handler chain and turns each reply
 * into a tips flag for the host, curfew and anti-addiction values in DcConfig, and possibly a
 * one-shot curfew timer. startRunnable posts run() at once, and run() sends the request with the
 * stored user, role and server values and then re-posts itself. The reply callback writes the
 * curfew start hour and minute into DcConfig, may show the limits dialog and log the user out, and
 * close to the curfew start stops polling through stopRunnable and calls timeTrigger. The static
 * timer is replaced by timeTrigger and cancelled by onDestroy, and by stopRunnable while polling
 * is active.
 */
package com.prilelor.gameSdk.view.server;

import android.os.Handler;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.result.DCResultCode;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog;
import com.plugin.standard.SdkCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance. Its no-argument Handler binds to the Looper of the
 * thread that creates the instance, so run() executes on that thread, and the first getInstance
 * call must come from a thread that has a Looper.
 */
public class AlarmService implements Runnable {
    /**
     * startRunnable sets this and stopRunnable clears it. It is volatile because the reply
     * callback reads it before arming the curfew timer, possibly on another thread.
     */
    private volatile boolean isRunning;
    private static AlarmService sInstance;
    private Handler mHandler = new Handler();
    /**
     * Delay between polls: 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private final static Long ALARM_TIME = 1000 * 60 * 5L; // 时间间隔
    /**
     * Static, so the class holds at most one live curfew timer; timeTrigger cancels the old one
     * before creating the next.
     */
    private static Timer timer;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object and
     * its Handler.
     */
    public static AlarmService getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmService();
        }
        return sInstance;
    }

    @Override
    public void run() {
        // These empty defaults stay in place when reading or casting the user values throws, so
        // the request still goes out without them.
        String user_id = "";
        String user_name = "";
        try {
            user_id = (String) DcConfig.GetDcConfig("sUid");
            user_name = (String) DcConfig.GetDcConfig("sUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Role and server values are read outside the try. If any read or cast throws, run() exits
        // before re-posting itself and polling stops. A level the host has not stored yet is left
        // out of the report, like the other unset role values.
        String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        String sServerName = (String) DcConfig.GetDcConfig("sServerName");

        // The type "auto" marks this as the periodic report. The role level is sent as a string,
        // so a stored 35 becomes "35".
        EventController.SdkTipsOnline("auto", user_id, user_name, sRoleId,
                sRoleLevel == null ? null : "" + sRoleLevel, sRoleName, sServerId, sServerName,
                new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null reply is ignored. Any exception in the parsing below is caught at
                        // the end and only logged, so one bad field skips the rest of that reply's
                        // handling.
                        if (jsonObject != null) {
                            try {
                                // 邮件状态
                                String is_email = jsonObject.optString("is_email");
                                // 获取邮箱小蜜气泡信息
                                JSONObject email_bubble_js = jsonObject.optJSONObject("email_bubble");
                                DcLogUtil.d("邮件信息：" + email_bubble_js);
                                if (email_bubble_js != null && email_bubble_js.length() > 0) {
                                    // 显示邮件的内容
                                    String email_bubble_content = email_bubble_js.optString("content");
                                    // 显示邮件的时长
                                    int show_time = email_bubble_js.optInt("show_time");
                                }

                                // 礼包
                                String is_gift = jsonObject.optString("is_gift");
                                // 是否绑定
                                String is_bind = jsonObject.optString("is_bind");
                                // 是否有活动
                                String is_activity = jsonObject.optString("is_activity");
                                // optString gives "" for a missing key, so equals never sees null.
                                // showTips(true) is passed when any one of the four flags is
                                // exactly "1", and showTips(false) otherwise.
                                if(is_email.equals("1")||is_gift.equals("1")||is_bind.equals("1")||is_activity.equals("1")){
                                    PluginSDK.getInstance().getUserCallBack().showTips(true);
                                }else{
                                    PluginSDK.getInstance().getUserCallBack().showTips(false);
                                }
                                // 从宵禁信息中更新宵禁开始时间
                                JSONObject curfew_time_js = jsonObject.optJSONObject("curfew");
                                // The curfew start is updated only while JYSL_AGE_STATUS is 0, the
                                // same status checked before the timer is armed below. start_time
                                // is split at its first and last colon, so "22:30" gives hour 22
                                // and minute 30. A missing curfew object or a start without a
                                // colon throws here, and the inner catch keeps the earlier values.
                                if (DcConfig.JYSL_AGE_STATUS == 0) {
                                    try {
                                        DcLogUtil.d("修改前：HOUR "+DcConfig.JYSL_CURFEW_START_HOUR+" MIN "+DcConfig.JYSL_CURFEW_START_MIN);
                                        String start_time = curfew_time_js.optString("start_time");
                                        String end_time = curfew_time_js.optString("end_time");
                                        String curfew_start_hour = start_time.substring(0,start_time.indexOf(":"));
                                        String curfew_start_min = start_time.substring(start_time.lastIndexOf(":")+1,start_time.length());
                                        int hour = Integer.parseInt(curfew_start_hour);
                                        int min = Integer.parseInt(curfew_start_min);
                                        DcConfig.JYSL_CURFEW_START_HOUR = hour;
                                        DcConfig.JYSL_CURFEW_START_MIN = min;
                                        DcLogUtil.d("修改后：HOUR "+DcConfig.JYSL_CURFEW_START_HOUR+" MIN "+DcConfig.JYSL_CURFEW_START_MIN);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 获取防沉迷限制信息（游戏）
                                JSONObject curfew_js = jsonObject.optJSONObject("curfew");
                                DcLogUtil.d("Message 防沉迷登录限制信息："+curfew_js);
                                // curfew_type defaults to 0 when absent, so only an explicit 1
                                // leads to the dialog. The tips message and type are stored even
                                // when no dialog is shown.
                                if (curfew_js != null && curfew_js.length() > 0) {
                                    // 获取防沉迷提示信息
                                    DcConfig.JYSL_LIMITSTIPS_MSG = curfew_js.optString("curfew_tips");
                                    // 获取防沉迷提示状态
                                    DcConfig.JYSL_LIMITSTIPS_STATE = curfew_js.optInt("curfew_type");
                                    // 账号防沉迷
                                    // 判断是否是未成年账号和处于宵禁限制
                                    if (DcConfig.JYSL_LIMITSTIPS_STATE == 1) {
                                        // 判断当前activity存在
                                        if (DcContextWrapper.getActivity() != null) {
                                            // The flag stays false until the player confirms the
                                            // dialog. The click sets it back to true and reports
                                            // SUCCESS through the change-account callback.
                                            DcConfig.JYSL_DCLIMITSTIP_FLAG = false;
                                            DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
                                            limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                                                @Override
                                                public void onclick() {
                                                    DcConfig.JYSL_DCLIMITSTIP_FLAG = true;
                                                    DcPlatform.getChangeAccountCallback().onCallback(new DcBaseResult(DCResultCode.SUCCESS, ""));
                                                }
                                            });
                                            limitsDialog.replaceResource("防沉迷系统提示", "确定");
                                            limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
                                            limitsDialog.show();
                                            // logout runs right after show(), not after the click,
                                            // so the session ends while the dialog is still open.
                                            PluginSDK.getInstance().getUserCallBack().logout();
                                        }
                                    }
                                }
                                // 服务器上报的时间戳
                                String curfew_time = jsonObject.optString("curfew_time");
                                DcLogUtil.d("服务器时间戳=" + curfew_time);
                                if (curfew_time != null && curfew_time.length() > 0) {
                                    // curfew_time holds seconds since the epoch, since getHour and
                                    // getMinute multiply it by 1000. A non-numeric value throws in
                                    // Long.valueOf and ends handling through the outer catch.
                                    Long serverTime = Long.valueOf(curfew_time).longValue();
                                    // 转换成具体时间显示
                                    String StrHour = getHour(serverTime);
                                    // 转换成具体时间显示
                                    String StrMinute = getMinute(serverTime);
                                    DcLogUtil.d("服务器时间:" + StrHour + "时 "+StrMinute+"分");
                                    // Hour and minute come from the server timestamp in the
                                    // device's time zone, but timeTrigger later schedules against
                                    // the local clock.
                                    int hour = Integer.valueOf(StrHour);
                                    int minute = Integer.valueOf(StrMinute);
                                    // Minutes from the server time to the curfew start, counted
                                    // on past midnight. Example: start 22:30 gives 4 for server
                                    // 22:26, 50 for 21:40 and 1439 for 22:31.
                                    int left = ((DcConfig.JYSL_CURFEW_START_HOUR - hour) * 60 + DcConfig.JYSL_CURFEW_START_MIN - minute + 24 * 60) % (24 * 60);
                                    if (left<=5&&DcConfig.JYSL_AGE_STATUS==0) {
                                        DcLogUtil.d(hour+"时到了，快到强制下线"+DcConfig.JYSL_CURFEW_START_HOUR+"时");
                                        DcLogUtil.d(minute+"分到了，快到强制下线"+DcConfig.JYSL_CURFEW_START_MIN+"分");
                                        // Within the five minutes before the start this minute
                                        // check always holds; a reply that comes after the
                                        // polling stopped arms no timer.
                                        if(minute>=DcConfig.JYSL_CURFEW_START_MIN-5&&isRunning){
                                            DcLogUtil.d(hour+"时 "+minute+"分 开始倒数");
                                            // This stops the 5-minute polling; timeTrigger cancels
                                            // any earlier timer, so only the curfew timer stays
                                            // pending.
                                            stopRunnable();
                                            timeTrigger(DcConfig.JYSL_CURFEW_START_HOUR,DcConfig.JYSL_CURFEW_START_MIN);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The next poll is queued after SdkTipsOnline returns; stopRunnable drops it again with
        // removeCallbacks.
        mHandler.postDelayed(this, ALARM_TIME);
    }
    // 在宵禁开始时间（已过则为次日）执行Task
    private static void timeTrigger(int hour,int minute) {
        // Starts from the current date and time and overrides hour, minute and second, while
        // milliseconds keep their current value. Example: a call at 22:27 for a 22:30 start gives
        // 22:30:05 today. A call at 22:30:20 for the same start is already past that moment, so
        // the run moves to 22:30:05 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 5);
        Date date = calendar.getTime();
        if (date.before(new Date())) {
            date = addDay(date, 1);
        }
        DcLogUtil.i("date:" + date);
        // This is a daemon timer, so it does not keep the process alive. It replaces any earlier one.
        if(timer!=null){
            timer.cancel();
        }
        timer=new Timer(true);
        timer.schedule(new Task(), date);
    }
    /**
     * Shifts the date by num days and keeps the time of day. Calendar rolls over month and year,
     * so 31 January plus 1 becomes 1 February.
     */
    private static Date addDay(Date date, int num) {
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(date);
        startDT.add(Calendar.DAY_OF_MONTH, num);
        return startDT.getTime();
    }

    // 时间格式化
    private static String getHour(long timestamp) {
        // The timestamp is in seconds, so it is multiplied by 1000. The result is a two-digit hour
        // from 00 to 23 in the default time zone; for example, timestamp 0 formats as "08" in
        // UTC+8.
        SimpleDateFormat fmat = new SimpleDateFormat("HH");//定义输出格式
        Date date = new Date(timestamp * 1000);
        return fmat.format(date);
    }
    // 时间格式化
    private static String getMinute(long timestamp) {
        // Same conversion with "mm", giving minute 00 to 59. A local time of 22:07 yields "07",
        // which Integer.valueOf reads as 7.
        SimpleDateFormat fmat = new SimpleDateFormat("mm");//定义输出格式
        Date date = new Date(timestamp * 1000);
        return fmat.format(date);
    }

    /**
     * 服务销毁时的调用
     */
    public void onDestroy() {
        // The explicit cancel below is needed because stopRunnable returns early, without
        // cancelling, once the curfew branch has already stopped polling.
        stopRunnable();
        if(timer!=null){
            timer.cancel();
        }
        // With the handler null, startRunnable must not be called on this instance afterwards,
        // because it would throw NullPointerException at post.
        mHandler = null;
    }

    /**
     * 开启服务
     */
    public void startRunnable() {
        // This guard keeps a single post chain. A second start while running would queue another
        // run() and double the polling.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // post runs the first poll immediately on the handler's Looper, and run() schedules each
        // one after it.
        mHandler.post(this);
    }

    /**
     * 停止服务
     */
    public void stopRunnable() {
        // The early return also skips the timer cancel. A curfew timer armed after the callback
        // stopped polling survives any later stopRunnable call, and only onDestroy cancels it.
        if (!isRunning) {
            return;
        }
        if(timer!=null){
            timer.cancel();
        }
        isRunning = false;
        // removeCallbacks drops the queued next run() but not a reply that is already on its way.
        mHandler.removeCallbacks(this);
    }

}
