/*
 * Holds SDK-wide settings as public static fields, together with constants for the SDK version and
 * the payment type codes. loadSdkConfig fills the launch fields from the PlatformConfig singleton,
 * so until it runs, readers see the empty or zero defaults declared here. Other fields, such as
 * role info, limit tips, customer service and UI images, are plain mutable statics that other code
 * shares across the process. Because every field is static, the lazily created instance mainly
 * serves as the target for calling loadSdkConfig. GetDcConfig and SetDcConfig do not touch these
 * fields but forward to the SDK's inner object.
 */
package com.prilelor.gameSdk;

import android.content.Context;

import com.prilelor.gameSdk.bean.RoleParam;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.PlatformConfig;

public class DcConfig {

    private static DcConfig instance;
    public static final String SDK_VER = "5.4.5.8"; //SDK版本号
    public static final String SDK_PLUGIN_VER = "5.4.5.8"; //插件版本号

    /**
     * Payment type codes run from 1 for channel pay, through 2 for the SDK's own pay, to 3 for
     * joint operation.
     */
    public static final int PAYTYPEALL = 3; // 联运支付
    public static final int PAYTYPEJYSLPAY = 2; // SDK自有支付
    public static final int PAYTYPECHANNEL = 1; //渠道支付


    /**
     * This starts as true, but loadSdkConfig replaces it with the result of the JYSL_DEBUG
     * setting.
     */
    public static boolean JYSL_DEBUG    = true;											//调试开关状态
    public static String JYSL_GAME_PKG = "";										   //包名信息
    public static String JYSL_GAMEID   = "";										   //游戏ID
    public static String JYSL_PARTNERID = "";								 		   //合作商标签
    public static String JYSL_CHANNEL_ID = "";								         //渠道标签
    public static String JYSL_GAMENAME = "";                                          //游戏名称
    public static String JYSL_GAME_ORIENTATION = "";
    public static String JYSL_URL = "";
    public static String JYSL_CTYPE = "";
    public static String Show_Agreement  = "";

    public static boolean isFirstReg = false;                                          //是否首次启动
    public static boolean isInit = false;
    public static boolean JYSL_ISENTERGAME = false;                                    //是否已进入游戏

    /**
     * These three role snapshots stay null until other code assigns them at role creation, game
     * entry and level up.
     */
    public static RoleParam onCreateRoleInfo;                                           //创建角色信息类
    public static RoleParam onEnterRoleInfo;                                            //进入游戏信息类
    public static RoleParam onLevelUpRoleInfo;                                          //等级提交信息类

    /** 限制相关参数 **/
    public static int JYSL_LIMITSTIPS_STATE = 0;
    public static String JYSL_LIMITSTIPS_MSG = "";
    public static int JYSL_AGE_TIPS_STATE = 0;
    public static String JYSL_AGE_TIPS_MSG = "";
    public static int JYSL_AGE_STATUS = 0;
    public static boolean JYSL_DCLIMITSTIP_FLAG = true;
    public static int JYSL_LEFT_TIME_TIPS_POP = 0;
    public static String idno_check_Type = "";                                                  //实名制检查方式
    public static String JYSL_CURFEW_STARTTIME = "";
    public static String JYSL_CURFEW_ENDTIME = "";
    public static int JYSL_CURFEW_START_HOUR = 0;
    public static int JYSL_CURFEW_START_MIN = 0;
    public static int idno_checks = 0;                                                      //是否是实名制

    /** 客服联系方式 三个参数 客服时间 客服电话 跳转拨号短信            **/
    public static String customer_server_time = "";
    public static String customer_server_phone = "";
    public static String customer_server_phone_call = "";


    /** 开关控制年龄显示和客服显示时间 **/
    public static int JYSL_ISSHOWSDKAGE = 0;
    public static int JYSL_COORDINATE_X = 0;
    public static int JYSL_COORDINATE_Y = 0;

    public static String JYSL_SDK_AGE_ADAPTATION_ICON = "";
    public static String JYSL_SDK_AGE_ADAPTATION_CONTENT = "";

    public static String red_pack_config = "";

    /** SDK界面配置 **/
    public static String sdk_top_login_pic = "";
    public static String sdk_under_login_pic = "";
    public static String sdk_realname_icon = "";
    public static String sdk_avatar = "";

    public static int isPaySuccess = 0;
    public static String JYSL_PAYLOADING_TIP = "";

    /**
     * The instance is created once, lazily; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static DcConfig getInstance(){
        if(instance == null) {
            synchronized(lock){
                if(instance == null)
                    instance = new DcConfig();
            }
        }
        return instance;
    }


    /**
     * This zero-length array is used only as a monitor. Static initializers run when the class is
     * initialized, before getInstance can be called, so it is non-null despite being declared
     * after the method.
     */
    private static byte[] lock = new byte[0];

    public void loadSdkConfig(Context context) {
        // Each key is read with a fallback for when it is absent; for example, a missing
        // JYSL_GAMENAME gives "0" and a missing JYSL_GAMEID gives "".
        JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
        JYSL_PARTNERID = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
        JYSL_CTYPE = PlatformConfig.getInstance().getData("JYSL_CTYPE", "");
        JYSL_URL = PlatformConfig.getInstance().getData("JYSL_URL", "");
        // Debug is on only when the value is exactly "true". A missing key falls back to "false",
        // and "TRUE" also fails this case-sensitive comparison.
        JYSL_DEBUG = PlatformConfig.getInstance().getData("JYSL_DEBUG", "false").equals("true");
        JYSL_GAMENAME = PlatformConfig.getInstance().getData("JYSL_GAMENAME", "0");
        // The channel id is read from the key AK_CHANNEL_ID, not from one named after the field.
        JYSL_CHANNEL_ID = PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0");
        JYSL_GAME_PKG = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");//初始化启动参数
        // Orientation is stored as the raw string, and it defaults to "0" when the key is absent.
        JYSL_GAME_ORIENTATION = PlatformConfig.getInstance().getData("orientation", "0");
    }

    /**
     * Static pass-through that looks up the key on the inner SDK object reached through the
     * PluginSDK singleton.
     */
    public static Object GetDcConfig(String key){
        return PluginSDK.getInstance().getSdkInner().getDcConfig(key);
    }

    /**
     * Static pass-through that stores the value under the key on that same inner SDK object.
     */
    public static void SetDcConfig(String key, Object value){
        PluginSDK.getInstance().getSdkInner().setDcConfig(key, value);
    }




}
