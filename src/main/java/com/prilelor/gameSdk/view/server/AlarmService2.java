/*
 * Runs the online-tips poll as a service for partners whose JYSL_PARTNERID config is "1", without
 * the tips display or the limits dialog. startPolling opens the bSend gate, starts this service on
 * API 21 and above, and sends one immediate "gettime" request. A start command with flags "3" then
 * runs a background thread that calls sendPlayInfo every five minutes; it sends an "auto" report
 * only when allowSend passes its user-name, gate and rate checks. Replies update the curfew start
 * in DcConfig and, within five minutes of it, arm the static curfew timer. stop() closes the gate,
 * cancels that timer, and stops the service or cancels its alarm.
 */
package com.prilelor.gameSdk.view.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.BaseServer;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.plugin.standard.SdkCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static fields are shared by the static entry points and any service instance. pushThreadRunning
 * and mLastSendTime belong to the running instance.
 */
public class AlarmService2 extends BaseServer {
    /**
     * Sleep between pushes, 300000 ms; mTimeOut below is also derived from it.
     */
    private static Long pollInterval = 1000 * 60 * 5L;
    /**
     * The gate read by allowSend and by the reply callback. startPolling sets it and stop clears
     * it; it is static so the static helpers and the service instance see the same value.
     */
    private static boolean bSend = false;
    /**
     * Tick counter whose stored values run from 1 to 4: it resets to 0 right after 4 is saved.
     */
    public static int extTime;

    public static boolean flag = true;

    /**
     * Created at class load on the loading thread's Looper. Each message queues the next one a
     * minute ahead before updating, so once started the tick repeats every 60 s.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            extTime+=1;
            // Saves the count as a string under PrileLorData and XinTiao. Trace from 3: it becomes
            // 4, "4" is saved, then it resets to 0, so the next tick saves "1".
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0,"PrileLorData","XinTiao",String.valueOf(extTime));
            if(extTime>=4){
                extTime=0;
            }
        }
    };
    /**
     * Loop condition of the push thread. startPushThread sets it and onDestroy clears it.
     */
    private boolean pushThreadRunning = false;
    /**
     * Minimum spacing between sends: 300000 - 50000 = 250000 ms, or 4 min 10 s. This is shorter
     * than the five-minute sleep, so each loop pass clears the throttle.
     */
    private long mTimeOut = pollInterval - pollInterval / 6;
    /**
     * Starts at 0, so the first allowSend call that passes the user-name and gate checks also
     * passes the throttle.
     */
    private long mLastSendTime = 0;

    private static Timer timer;
    /**
     * Binding is refused with UnsupportedOperationException, so the service is driven only through
     * start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DcLogUtil.d("TimerService onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        DcLogUtil.d("TimerService onStartCommand");
        try {
            // Only flags "3" does anything. A null intent throws here and is only logged, and the
            // result of super is still returned.
            String strflags = intent.getStringExtra("flags");
            if (strflags != null && strflags.equals("3")) {
                // SDK_INT above 20 means API 21 and later, which use the repeating thread. Older
                // versions send one throttled report per start command.
                if (Build.VERSION.SDK_INT > 20) {
                    startPushThread();
                } else {
                    sendOnlineReport();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startPushThread() {
        // This call uses up the send window: it sets mLastSendTime, and the first real send comes
        // after the first sleep. While this service's loop runs, a later start command starts no
        // other.
        if (pushThreadRunning || !allowSend()){
            return;
        }
        pushThreadRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop sleeps before each send, so it stops at most one sleep after pushThreadRunning
                // is cleared. An interrupt is swallowed and the loop continues.
                while (pushThreadRunning) {
                    try {
                        Thread.sleep(pollInterval);
                        // sendOnlineReport goes through allowSend. A pass after stop() cleared
                        // bSend sends nothing, but the thread keeps sleeping and looping until
                        // onDestroy clears its flag.
                        sendOnlineReport();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Both the push thread and old-API start commands reach the throttled sendPlayInfo through
     * here.
     */
    private void sendOnlineReport() {
        sendPlayInfo();
    }

    /**
     * 服务销毁时的调用
     */
    @Override
    public void onDestroy() {
        DcLogUtil.d("TimerService onDestroy");
        // Clearing the flag ends the push thread within one sleep at most. The cancel then drops
        // any pending curfew timer.
        pushThreadRunning = false;
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    // 开启轮询服务
    public static void startPolling(Context mContext) {
        String key = "JYSL_PARTNERID";
        // Only partner id "1" enables polling. Any other value returns before the gate opens, so
        // allowSend keeps refusing.
        if (!DcConfig.GetDcConfig(key).toString().equals("1")) {
            return;
        }

        // This opens the gate that allowSend checks; stop() closes it.
        bSend = true;

        try {
            if (Build.VERSION.SDK_INT > 20) {
                // The service is started by class name. Below API 21 no service is started here,
                // and only the immediate request below goes out.
                PluginSDK.getInstance().getSdkInner().startService(DcContextWrapper.getActivity(), "com.prilelor.gameSdk.view.server.AlarmService2");
            }
            // This request skips the allowSend throttle and goes out with its own type.
            getTipsOnlineMsg("gettime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 取消定时任务
     */
    public static void stop(Context mContext) {
        // The static timer is cancelled first, so a curfew timer armed by an earlier reply does
        // not run after stop.
        if(timer!=null){
            timer.cancel();
        }
        bSend = false;
        // 取消定时任务
        Intent intent = new Intent(mContext, AlarmService2.class);
        if (Build.VERSION.SDK_INT > 20) {
            // On API 21 and above this stops the service, and its onDestroy ends the push thread.
            mContext.stopService(intent);
        } else {
            // Below API 21 the alarm is cancelled through a rebuilt PendingIntent with the same
            // service intent and request code 0. AlarmManager cancels any alarm whose
            // PendingIntent matches it.
            PendingIntent pIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(
                    Context.ALARM_SERVICE);
            alarmManager.cancel(pIntent);
        }
    }

    /**
     * 上报在线信息
     */
    public void sendPlayInfo() {
        // allowSend both checks and records the send time, so the call counts as a send even when
        // the request below fails.
        if (!allowSend())
            return;
        getTipsOnlineMsg("auto");
    }

    /**
     * 限制发送信息的最大频率
     *
     * @return 本次是否可以发送
     */
    public boolean allowSend() {
        // An empty stored user name or a closed gate refuses the send without touching
        // mLastSendTime.
        if (((String) DcConfig.GetDcConfig("sUserName")).equals("") || !bSend)
            return false;
        // Example: with the last send at 1000000 ms, a call at 1200000 is only 200000 ms later and
        // is refused. A call at 1300000 passes and becomes the new mLastSendTime.
        if (System.currentTimeMillis() - mLastSendTime < mTimeOut)
            return false;
        mLastSendTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Static, so startPolling can call it without a service instance. type is "gettime" for that
     * first request and "auto" for the throttled ones. User id and name default to empty if
     * reading them throws, but the role and server reads are not guarded.
     */
    private static void getTipsOnlineMsg(String type) {
        String user_id = "";
        String user_name = "";
        try {
            user_id = (String) DcConfig.GetDcConfig("sUid");
            user_name = (String) DcConfig.GetDcConfig("sUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        String sServerName = (String) DcConfig.GetDcConfig("sServerName");

        EventController.SdkTipsOnline(type, user_id, user_name, sRoleId,
                sRoleLevel == null ? null : "" + sRoleLevel, sRoleName, sServerId, sServerName,
                new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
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
                                JSONObject curfew_time_js = jsonObject.optJSONObject("curfew");
                                // As in AlarmService, a start_time of "22:30" yields 22 and 30. A
                                // missing curfew object throws into the inner catch and keeps the
                                // old start.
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
                                String is_gift = jsonObject.optString("is_gift");
                                String is_bind = jsonObject.optString("is_bind");
                                String is_activity = jsonObject.optString("is_activity");

                                JSONObject curfew_js = jsonObject.optJSONObject("curfew");
                                DcLogUtil.d("Message 防沉迷登录限制信息："+curfew_js);
                                // 服务器上报的时间戳
                                String curfew_time = jsonObject.optString("curfew_time");
                                DcLogUtil.d("服务器时间戳=" + curfew_time);
                                // curfew_time is in seconds since the epoch, and hour and minute
                                // are taken from it in the device's time zone.
                                if (curfew_time != null && curfew_time.length() > 0) {
                                    Long serverTime = Long.valueOf(curfew_time).longValue();
                                    // 转换成具体时间显示
                                    String StrHour = getHour(serverTime);
                                    // 转换成具体时间显示
                                    String StrMinute = getMinute(serverTime);
                                    DcLogUtil.d("服务器时间:" + StrHour + "时 "+StrMinute+"分");
                                    int hour = Integer.valueOf(StrHour);
                                    int minute = Integer.valueOf(StrMinute);
                                    // Minutes to the curfew start, as in AlarmService.
                                    int left = ((DcConfig.JYSL_CURFEW_START_HOUR - hour) * 60 + DcConfig.JYSL_CURFEW_START_MIN - minute + 24 * 60) % (24 * 60);
                                    if (left<=5&&DcConfig.JYSL_AGE_STATUS==0) {
                                        DcLogUtil.d(hour+"时到了，快到强制下线"+DcConfig.JYSL_CURFEW_START_HOUR+"时");
                                        DcLogUtil.d(minute+"分到了，快到强制下线"+DcConfig.JYSL_CURFEW_START_MIN+"分");
                                        if(minute>=DcConfig.JYSL_CURFEW_START_MIN-5&&bSend){
                                            DcLogUtil.d(hour+"时 "+minute+"分 开始倒数");
                                            // Polling is not stopped here. Each qualifying
                                            // response schedules the timer again in place of the
                                            // earlier one, which stop() and onDestroy cancel; one
                                            // that comes after stop() schedules none.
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
    }

    // 时间格式化
    public static String getHour(long timestamp) {
        // Public here, but the same conversion as AlarmService.getHour: seconds times 1000,
        // formatted as "HH" in the default zone.
        SimpleDateFormat fmat = new SimpleDateFormat("HH");//定义输出格式
        Date date = new Date(timestamp * 1000);
        return fmat.format(date);
    }
    // 时间格式化
    public static String getMinute(long timestamp) {
        // Same conversion with "mm", so a local time of 22:07 gives "07".
        SimpleDateFormat fmat = new SimpleDateFormat("mm");//定义输出格式
        Date date = new Date(timestamp * 1000);
        return fmat.format(date);
    }

    /**
     * Same scheduling as AlarmService.timeTrigger but on this class's own static timer:
     * hour:minute:05 today, or tomorrow if that moment has passed, replacing any earlier timer.
     * Because every qualifying reply calls it, a reply that arrives after the :05 second moves the
     * run a full day ahead.
     */
    private static void timeTrigger(int hour,int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 5);
        Date date = calendar.getTime();
        if (date.before(new Date())) {
            date = addDay(date, 1);
        }
        DcLogUtil.i("date:" + date);
        if(timer!=null){
            timer.cancel();
        }
        // A daemon Timer, so its thread does not keep the process alive; the Task runs once at the
        // given date.
        timer=new Timer(true);
        timer.schedule(new Task(), date);
    }
    /**
     * Adds num days through Calendar, keeping the time of day and rolling over month and year
     * ends.
     */
    private static Date addDay(Date date, int num) {
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(date);
        startDT.add(Calendar.DAY_OF_MONTH, num);
        return startDT.getTime();
    }
}
