package com.prilelor.gameSdk.funHttp.httputil;

import com.prilelor.gameSdk.utils.PlatformConfig;

/**
 * 所有的URL定义为static
 */
public class HttpContract {

    /**
     * These fields are plain static, not final. Every URL below is concatenated once, when the
     * class initializes, in the order written. Reassigning a host later does not change URLs
     * already built, and those URLs would have to be reassigned too. Each host must be declared
     * before the fields that use it, because Java rejects a forward reference to a static field in
     * an initializer. A JYSL_URL in the host's config points all three hosts at that server, so the
     * config must be set before this class loads.
     */
    public static String
            SDK_ADAPI_HOST = PlatformConfig.getInstance().getData("JYSL_URL", "https://adapi.sdkvendor.example"),
            SDK_BASE_HOST = PlatformConfig.getInstance().getData("JYSL_URL", "https://sdk.sdkvendor.example"),
            SDK_EVENT_HOST = PlatformConfig.getInstance().getData("JYSL_URL", "https://event.sdkvendor.example");

    /**
     * 初始化
     */
    public static String SDK_INIT = SDK_BASE_HOST + "/?method=user.init";
    /**
     * 随机名称
     */
    public static String SDK_RANDNAME = SDK_BASE_HOST + "/?method=user.getRandUser";
    /**
     * 注册
     */
    public static String SDK_REG = SDK_BASE_HOST + "/?method=user.userReg";
    /**
     * 登陆
     */
    public static String SDK_LOGIN = SDK_BASE_HOST + "/?method=user.login";
    /**
     * 获取短信验证码
     */
    public static String SDK_SMSCODE = SDK_BASE_HOST + "/?method=user.sendSmsCode";
    /**
     * 手机号注册
     */
    public static String SDK_PHONEREG = SDK_BASE_HOST + "/?method=user.phoneReg";
    /**
     * 通过游戏名获取绑定手机
     */
    public static String SDK_BYNAMEBACKPHONE = SDK_BASE_HOST + "/?method=user.getBindPhoneByUserName";
    /**
     * 通过游戏名获取实名信息
     */
    public static String SDK_BYNAMEBACKAUTH = SDK_BASE_HOST + "/?method=user.getFullInfoByUid";
    /**
     * 获取实名认证信息
     */
    public static String SDK_GETIDCHECK = SDK_BASE_HOST + "/fante/?ct=user&ac=isTruename";
    /**
     * 获取红包联盟等级
     */
    public static String SDK_REDPACK = SDK_BASE_HOST + "/?method=hd.tuiRedPack.getLevel";
    /**
     * 获取礼包码列表
     */
    public static String SDK_GETCOLLECTGIFTBAG = SDK_BASE_HOST + "?method=hd.realNameCode.getRealNameInfo";
    /**
     * 领取礼包
     */
    public static String SDK_ONCLICKCOLLECTGIFTBAG = SDK_BASE_HOST + "?method=hd.realNameCode.getGiftCode";
    /**
     * 闪验登陆
     */
    public static String SDK_PHONELOGIN = SDK_BASE_HOST + "/?method=user.phoneLogin2";
    /**
     * 闪验登陆新接口
     */
    public static String SDK_ShanLogin = SDK_BASE_HOST + "/?method=user.shanLogin2";
    /**
     * 极验登陆
     */
    public static String SDK_JiYanLogin = SDK_BASE_HOST + "/?method=user.jiYanLogin";

    /**
     * 穿山甲广告配置
     */
    public static String SDK_AdCSJTT = SDK_BASE_HOST + "/game/?ct=gamesCSJ&ac=pangolinConfig";
    /**
     * 绑定手机
     */
    public static String SDK_BINDPHONE = SDK_BASE_HOST + "/?method=user.bindPhone";
    /**
     * 修改密码
     */
    public static String SDK_EDITPWD = SDK_BASE_HOST + "/?method=user.editPwd";
    /**
     * token登陆
     */
    public static String SDK_TOKENLOGIN = SDK_BASE_HOST + "/?method=user.tokenLogin";
    /**
     * 游客登陆
     */
    public static String SDK_GUESTLOGIN = SDK_BASE_HOST + "/?method=user.guestLogin";
    /**
     * 第三方登陆
     */
    public static String SDK_THREELOGIN = SDK_BASE_HOST + "/?method=user.openLogin";
    /**
     * 修改密码  输入旧密码
     */
    public static String SDK_EDITPWDBYOLD = SDK_BASE_HOST + "/?method=user.editPwdByOld";
    /**
     * 游戏官网
     */
    public static String SDK_GOURL = SDK_BASE_HOST + "/game/?ct=goUrl";
    /**
     * 在线客服
     */
    public static String SDK_KEFUURL = SDK_BASE_HOST + "/game/?ct=kfUrl";
    /**
     * 游戏礼包
     */
    public static String SDK_GIFTLISTURL = SDK_BASE_HOST + "/gw/?ct=gift&ac=gameMoreGift";
    /**
     * 领取礼包
     */
    public static String SDK_GIFTCODE = SDK_BASE_HOST + "/?method=gw.gift.getCode2";

    /**
     * 上传使用日志
     */
    public static String SDK_LOG = SDK_BASE_HOST + "/?method=user.log";
    /**
     * 游戏防沉迷接口
     */
    public static String SDK_IDCHECK = SDK_BASE_HOST + "/?method=user.editIdCheck";
    /**
     * 上传在线时长
     */
    public static String SDK_ONLINE = SDK_EVENT_HOST + "/?method=user.log";
    /**
     * 创建订单
     */
    public static String SDK_PAYORDER = SDK_BASE_HOST + "/?method=pay.discountPay.discountOrder";
    /**
     * 支付
     */
    public static String SDK_PAY = SDK_BASE_HOST + "/?method=pay.pay";
    /**
     * 查询优惠券
     */
    public static String SDK_PAY_COUPON = SDK_BASE_HOST + "/?method=pay.discountPay.getMyCouponAndPay";
    /**
     * 快游戏地址
     */
    public static String SDK_H5GO = SDK_BASE_HOST + "/game/play/";
    /**
     * 支付结果回查询
     */
    public static String SDK_ORDERCHECK = SDK_BASE_HOST + "/?method=pay.check";

    /**
     * 网页游戏
     */
    public static String SDK_GAMEURL = SDK_BASE_HOST + "/game/?ct=GamesGW&page=guanwang";
    /**
     * 查询cp订单号是否存在
     */
    public static String SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/partner/order/";
    /**
     * 第三方授权登录
     */
    public static String SDK_AUTHLOGIN = SDK_BASE_HOST + "/partner/auth";
    /**
     * cp回调地址
     */
    public static String SDK_PARTNER_PAY = SDK_BASE_HOST + "/partner/pay/";
    /**
     * 游戏在线提醒接口
     */
    public static String SDK_PUSH = SDK_BASE_HOST + "/?method=user.push";
    /**
     * 发送推送信息后用户做出的签到标志
     */
    public static String SDK_PUSHSIGN = SDK_BASE_HOST + "/?method=user.pushSign";
    /**
     * 是否安装平台
     */
    public static String SDK_BOXHASINSTALL = SDK_BASE_HOST + "/?method=user.boxHasInstall";
    /**
     * 添加到桌面不在线提醒
     */
    public static String SDK_TIPSONLINE = SDK_BASE_HOST + "/?method=user.tipsOnline";
    /**
     * 接收游戏崩溃日志
     */
    public static String SDK_CRASHREPORT = SDK_BASE_HOST + "/?method=user.crash";

    /**
     * 微信公众号链接
     */
    public static String SDK_WEIXIN_OFFICE_ACCOUNT = SDK_BASE_HOST + "/gw/?ct=subscription";

    /**
     * 微信公众号是否显示
     */
    public static String SDK_WEIXIN_IS_SHOW = SDK_BASE_HOST + "/gw/?ct=subscription&ac=isShow";

    /**
     * 微信绑定账号
     */
    public static String SDK_WEIXIN_BIND_ACCOUNT = "https://redpack.sdkpartner.example/hd/?ct=TuiRedPack&ac=doBindUser";

    /**
     * 合作方转平台账号
     */
    public static String SDK_PARTNER_TURN_PLAT = SDK_BASE_HOST + "/?method=user.partnerToPlatUser";

    /**
     * 获取合作方支付状态
     */
    public static String SDK_PARTNER_TURN_PAYSTATUS = SDK_BASE_HOST + "/game/?ct=games&ac=getPartnerPayStatus";

    /**
     * 根据参数上报不同的转端方式
     */
    public static String SDK_GET_REPORT_DATA = SDK_ADAPI_HOST + "/api/?ac=startPayReturnNumber";
    /**
     * Built on the base host, like most entries. The online-time report uses the event host, the
     * report data uses the ad API host, and the WeChat bind URL is a fixed http address that no
     * host change affects.
     */
    public static String SDK_COUPON = SDK_BASE_HOST + "/?method=pay.discountPay.getMyCoupon";//获取优惠劵
}
