/*
 * Defines the codes used in log reporting as public static final Strings. Most of them are decimal
 * numbers in steps of ten. A click code (ACTION) and the screen-open code (VIEW) for the same
 * feature usually sit next to each other; for example, the gift bag click is 400 and its view is
 * 410. Declaration order does not follow numeric order: 220 is declared after 290, and 610/620
 * come before 590. Any new code should therefore be checked against the whole list for duplicates.
 * Three names at the top hold their own names as values, and SP_FIRST_SDK_START holds a word
 * rather than a number.
 */
package com.zennolio.logreport.action;

/**
 * Holds only public static final String constants and no methods or state, so it works purely as a
 * namespace for the codes.
 */
public class ReportAction {
    //替换的标示内容
    public static final String SDK_DES_DATA = "SDK_DES_DATA";
    /**
     * Like SDK_DES_DATA above, this value is identical to the constant's own name, unlike the
     * numeric event codes further down.
     */
    public static final String SDK_SESSION_TIME = "SDK_SESSION_TIME";
    /**
     * Another marker whose value equals its name; keep it distinct from every other value in the
     * class.
     */
    public static final String SDK_SESSION_SWITCH = "SDK_SESSION_SWITCH";
    //第一次闪屏广告
    public static final String FIRST_SDK_START = "9";
    //SP
    public static final String SP_FIRST_SDK_START = "active_app";
    //闪屏
    public static final String SDK_START = "10";
    //注册页面
    public static final String SDK_VIEW_OPEN_REGISTER = "20";
    //注册页面+点击切换登陆页面
    public static final String SDK_VIEW_OPEN_LOGIN = "30";
    //关闭登陆页面
    public static final String SDK_VIEW_CLOSE_LOGIN = "40";
    //点击随机账号按钮
    public static final String SDK_ACTION_CLICK_RANDOM_ACCOUNT = "50";
    //注册页面-点击注册按钮
    public static final String SDK_ACTION_CLICK_REGISTER = "60";
    //注册页面-点击切换到登陆
    public static final String SDK_ACTION_CLICK_LOGIN_PHONE = "70";
    //忘记密码页面-点击获取验证码
    public static final String SDK_ACTION_CLICK_GET_AUTH_CODE = "80";
    //忘记密码页面-点击登录
    public static final String SDK_ACTION_CLICK_LOGIN = "90";
    //忘记密码页面-点击我有账号
    public static final String SDK_ACTION_CLICK_HAS_ACCOUNT = "100";
    //登录页面-点击忘记密码
    public static final String SDK_ACTION_CLICK_FORGET_PASSWORD = "110";
    //忘记密码页面-点击 确认提交 按钮
    public static final String SDK_ACTION_CLICK_OK_FORGET_PASSWORD = "120";

    //实名认证页面-先查询后弹出提示
    public static final String SDK_VIEW_OPEN_MANDATORY_REALNAME = "130";


    //手机绑定页面-先查询后弹出提示
    public static final String SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = "140";

    //点击浮窗
    public static final String SDK_ACTION_CLICK_FLOAT = "150";
    //浮窗-信息框弹出
    public static final String SDK_VIEW_OPEN_INFO_DIALOG = "160";
    //浮窗-点击充值记录按钮
    public static final String SDK_ACTION_CLICK_RECHARGE_RECORD = "170";
    //浮窗-充值记录页面
    public static final String SDK_VIEW_OPEN_RECHARGE_RECORD = "180";
    //浮窗-点击用户中心按钮
    public static final String SDK_ACTION_CLICK_CENTER_ACCOUNT = "190";
    //用户中心页面
    public static final String SDK_VIEW_OPEN_ACCOUNT = "200";
    //点击游客升级账号
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE = "210";
    //账号升级页面
    public static final String SDK_VIEW_OPEN_ACCOUNT_UPGRADE = "230";
    //点击获取账号升级验证码
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = "240";
    //点击游客升级账号按钮
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = "250";
    //点击修改密码
    public static final String SDK_ACTION_CLICK_MODITY_PASSWORD = "260";
    //引导绑定手机流程
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODITY_PASSWORD = "270";
    //修改密码页面
    public static final String SDK_VIEW_OPEN_MODITY_PASSWORD = "280";
    //用户中心-修改密码页面-点击确定按钮
    public static final String SDK_ACTION_CLICK_OK_MODITY_PASSWORD = "290";
    //引导绑定手机流程
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = "220";

    //用户中心-绑定手机页面
    public static final String SDK_ACTION_CLICK_BIND_PHONE = "300";
    /**
     * Continues the bind-phone group that starts at SDK_ACTION_CLICK_BIND_PHONE (300): opening the
     * view is 310, requesting the code is 320 and binding is 330, each step ten above the one
     * before it.
     */
    public static final String SDK_VIEW_OPEN_BIND_PHONE = "310";
    public static final String SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = "320";
    public static final String SDK_ACTION_CLICK_BIND_PHONE_BINDING = "330";

    //用户中心-实名认证页面
    public static final String SDK_ACTION_CLICK_REALNAME = "340";
    //用户中心-实名认证页面
    public static final String SDK_VIEW_OPEN_REALNAME = "350";
    //用户中心-完成按钮
    public static final String SDK_ACTION_CLICK_OK_REALNAME = "360";

    //用户中心-退出登录
    public static final String SDK_ACTION_CLICK_LOGOUT = "370";

    //用户中心-官网
    public static final String SDK_ACTION_CLICK_OFFICIAL_WEBSITE = "380";
    /**
     * Screen-open code paired with the official-website click at 380.
     */
    public static final String SDK_VIEW_OPEN_OFFICIAL_WEBSITE = "390";

    //点击礼包
    public static final String SDK_ACTION_CLICK_GIFT_BAG = "400";
    /**
     * Screen-open code paired with the gift bag click at 400; the detail, get and save clicks
     * continue at 420, 430 and 440.
     */
    public static final String SDK_VIEW_OPEN_GIFT_BAG = "410";
    //点击礼包详情
    public static final String SDK_ACTION_CLICK_GIFT_BAG_DETAIL = "420";
    //点击 领取
    public static final String SDK_ACTION_CLICK_GIFT_BAG_GET = "430";
    //点击收藏
    public static final String SDK_ACTION_CLICK_GIFT_BAG_SAVE = "440";
    /**
     * Pairs with the save click at 440, keeping the click-then-view spacing of ten.
     */
    public static final String SDK_VIEW_OPEN_GIFT_BAG_SAVE = "450";//收藏内容浏览页面

    //点击公告
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT = "460";
    //新闻
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS="470";
    /**
     * View code that pairs with the new-news click at 470.
     */
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS="480";
    //历史新闻
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS="490";
    /**
     * View code that pairs with the history-news click at 490.
     */
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS="500";

    //玩家玩家中心
    public static final String SDK_ACTION_CLICK_GAME_HUB="510";
    /**
     * View code that pairs with the game hub click at 510.
     */
    public static final String SDK_VIEW_OPEN_GAME_HUB="520";

    //客服中心
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE="530";
    /**
     * View code that pairs with the customer service click at 530; the sub-entries below continue
     * from 550.
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE="540";
    //客服热线
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE="550";
    /**
     * View code that pairs with the hotline click at 550.
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE="560";
    //添加QQ
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ="570";
    /**
     * View code that pairs with the add-QQ click at 570.
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ="580";
    //在线客服
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE="610";
    /**
     * Online service uses 610/620 but is declared before the QQ group code 590, so these codes
     * cannot be read off declaration order.
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE="620";
    //添加QQ群
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP="590";
    //退出中心
    public static final String SDK_ACTION_CLICK_EXIT_SDK="630";
    /**
     * Exit screen view 640; the cancel, confirm and close clicks that follow take 650, 660 and
     * 670.
     */
    public static final String SDK_VIEW_OPEN_EXIT_SDK="640";
    //停留游戏
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CANCEL="650";
    //退出游戏
    public static final String SDK_ACTION_CLICK_EXIT_SDK_OK="660";
    //退出弹窗关闭
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CLOSE="670";

}
