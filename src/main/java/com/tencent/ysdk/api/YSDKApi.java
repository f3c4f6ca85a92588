/*
 * Exposes static SDK entry points for login, payment, anti-addiction reporting, user queries,
 * event reporting and Activity lifecycle callbacks, and forwards each call by reflection to a
 * static method on com.tencent.ysdk.api.YSDKInnerApi. Each call resolves the class and method
 * afresh with Class.forName and getMethod, so no lookup state is kept between calls. Any failure
 * on that path is caught and its stack trace printed: a missing class or method, an exception
 * thrown inside the target, or a bad return cast. Methods with return values then give a fallback:
 * false for booleans, an empty string for strings and 0 for the login record. Only onCreate does
 * more: it initializes HotfixManager first and releases it when the inner onCreate throws.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.HotfixManager;
import com.tencent.ysdk.framework.verification.YSDKDeletedVersion;
import com.tencent.ysdk.framework.verification.YSDKDeprecatedVersion;
import com.tencent.ysdk.framework.verification.YSDKDescription;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class YSDKApi {

	
	/**
	 * 设置防沉迷注册窗口关闭监听器
	 */
	public static void setAntiRegisterWindowCloseListener( AntiRegisterWindowCloseListener mListener)
	{
		// The try covers both lookup and call, so a ClassNotFoundException, a
		// NoSuchMethodException, or an InvocationTargetException wrapping whatever the inner
		// method throws all end in the same catch below.
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// getMethod matches parameter types exactly, so the inner method must declare an
			// AntiRegisterWindowCloseListener parameter, not a supertype of it.
			Method m = cl.getMethod("setRegisterWindowCloseListener",AntiRegisterWindowCloseListener.class);
			// Passing null as the receiver works only because the target is looked up as a static
			// method; an instance method would make invoke throw NullPointerException, which the
			// catch absorbs.
			m.invoke(null,mListener);
		} catch (Exception e) {
			// The exception is printed, not rethrown, so the caller gets no signal that the
			// listener was not registered.
			e.printStackTrace();
		}
	}
	/**
	 * 上报游戏角色信息
	 */
	public static void reportGameRoleInfo(String zoneId, String gameRoleId, String gameRoleName, String roleCTime, long gameLevel, long vipLevel, long partyName, HashMap values) 
	{
		try{
			 Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			 // The class array lists primitive long.class for the three numeric parameters, so the
			 // inner method must take primitive longs in exactly this order.
			 Method m = cl.getMethod("reportGameRoleInfo", new Class[]{String.class,String.class,String.class, String.class, long.class, long.class, long.class, HashMap.class});
			 // The long values are autoboxed to Long inside the Object array, and invoke unboxes
			 // them back to match long.class.
			 m.invoke(null, new Object[]{
					 zoneId,gameRoleId,gameRoleName,roleCTime,gameLevel,vipLevel,partyName,values
			 });
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 防沉迷行为上报
	 */
	public static void reportAntiAddictExecute(AntiAddictRet resModel, long serverTime)
	{
		try{
			 Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			 // Parameter types are AntiAddictRet and primitive long, matched exactly against the
			 // inner signature.
			 Method m = cl.getMethod("reportAntiAddictExecute", new Class[]{AntiAddictRet.class,long.class});
			 // serverTime is boxed to Long in the array and unboxed again by invoke.
			 m.invoke(null, new Object[]{resModel,serverTime});
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 通知防沉迷游戏开始
	 * @return 内部接口的返回值，调用异常时为false
	 */
	public static boolean setAntiAddictGameStart()
	{
		try
		{
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("setAntiAddictGameStart");
			// The result is cast to Boolean and auto-unboxed; if the inner method returns null,
			// unboxing throws NullPointerException, which the catch turns into a false return.
			return (Boolean) m.invoke(null);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reached only after an exception, since the successful path returns from inside the try.
		return false;
		
	}
	/**
	 * 通知防沉迷游戏结束
	 * @return 内部接口的返回值，调用异常时为false
	 */
	public static boolean setAntiAddictGameEnd()
	{
		try
		{
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("setAntiAddictGameEnd");
			// As in setAntiAddictGameStart, a null or non-Boolean result lands in the catch and
			// yields false.
			return (Boolean) m.invoke(null);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 给防沉迷接口设置log，方便查看防沉迷log日志
	 */
	public static void setAntiAddictLogEnable(boolean b)
	{
		try
		{
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");

			// boolean.class, not Boolean.class, so the inner method must declare a primitive
			// boolean parameter.
			Method m = cl.getMethod("setAntiAddictLogEnable",boolean.class);
			m.invoke(null, b);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 设置防沉迷回调监听器
	 * @param listener 回调监听器
	 */
	public static void setAntiAddictListener( AntiAddictListener listener)
	{
		try{
		Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");

		Method m = cl.getMethod("setAntiAddictListener", AntiAddictListener.class);
		// The listener, null included, is handed to the inner method unchanged; this wrapper does
		// no checking of its own.
		m.invoke(null, listener);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 *  获取渠道ID
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getChannelId() {
		try {

			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getChannelId");
			// A null from the inner method comes back as null, because casting null to String
			// succeeds; only an exception leads to the empty string below.
			return (String) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 *  获取注册渠道
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getRegisterChannelId() {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getRegisterChannelId");
			// Same string path as getChannelId: null passes through, failures give the empty
			// string.
			return (String) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取登录记录
	 */
	@YSDKSupportVersion("1.0.0")
	public static int getLoginRecord(UserLoginRet ret) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getLoginRecord", UserLoginRet.class);
			// The Integer cast is unboxed for the int return; a null result throws
			// NullPointerException inside the try and becomes 0.
			return (Integer) m.invoke(null, ret);
		} catch (Exception e) {
			e.printStackTrace();
			// 0 is returned for every failure, whether the class, the method or the inner call
			// itself failed.
			return 0;
		}
	}

	/**
	 *  @return 获取Pf
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getPf() {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getPf");
			return (String) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 *  @return 获取PfKey
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getPfKey() {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getPfKey");
			return (String) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取SDK版本
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getVersion() {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getVersion");
			return (String) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取平台App的版本号
	 */
	@YSDKSupportVersion("1.0.0")
	public static String getPlatformAppVersion(ePlatform ePlatform) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("getPlatformAppVersion", ePlatform.class);
			// The class literal ePlatform.class names the enum type even though the parameter
			// shares that name, because a class literal is always resolved as a type.
			return (String) m.invoke(null, ePlatform);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 检查对应平台App是否已安装
	 */
	@YSDKSupportVersion("1.0.0")
	public static boolean isPlatformInstalled(ePlatform platform) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("isPlatformInstalled", ePlatform.class);
			// A null result fails unboxing here and, like any other exception, produces false.
			return (Boolean) m.invoke(null, platform);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *  拉起登陆界面
	 */
	@YSDKSupportVersion("1.0.0")
	public static void login(ePlatform platform) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("login", ePlatform.class);
			// The wrapper returns void, so nothing about the login outcome comes back through this
			// call.
			m.invoke(null, platform);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 是否为游客状态
	 */
	public static boolean isVisitorState()
	{
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("isVisitorState");
			// Unboxing a null result throws inside the try, so the method falls through to return
			// false.
			return (Boolean)m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 切换用户
	 * @return 内部接口的返回值，调用异常时为false
	 */
	@YSDKSupportVersion("1.0.0")
	public static boolean switchUser(boolean flag)
	{
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("switchUser",boolean.class);
			// flag is boxed to Boolean for invoke and unboxed to match boolean.class on the inner
			// side.
			return (Boolean)m.invoke(null,flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 *  拉起注销
	 */
	@YSDKSupportVersion("1.0.0")
	public static void logout() 
	{
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("logout");
			m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  拉起充值界面
	 */
	@YSDKSupportVersion("1.1.0")
	public static void recharge(String pf, String pfKey, boolean isCanChange, byte[] resToken, String payChannel,PayListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The inner recharge takes its six parameters in the same order as this wrapper, so
			// the arguments pass through one to one.
			Method m = cl.getMethod("recharge",
					new Class[] { String.class, String.class, boolean.class,
							byte[].class, String.class, PayListener.class });
			m.invoke(null, new Object[] { pf, pfKey, isCanChange, resToken,
					payChannel, listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买道具
	 */
	@YSDKSupportVersion("1.3.1")
	public static void buyGoods(final PayBuyGoodsPara payBuyGoodsPara,
			PayListener payListener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The exact pair of types PayBuyGoodsPara and PayListener selects this two-parameter
			// inner buyGoods among any others of the same name.
			Method m = cl.getMethod("buyGoods", new Class[] {
					PayBuyGoodsPara.class, PayListener.class });
			m.invoke(null, new Object[] { payBuyGoodsPara, payListener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买道具
	 */
	@YSDKSupportVersion("1.2.3")
	public static void buyGoods(String zoneId, String pf, byte[] resToken,
			String saveValue, PayListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// This looks up a six-parameter inner buyGoods whose third parameter is a boolean,
			// which this five-argument wrapper does not take from its caller.
			Method m = cl.getMethod("buyGoods", new Class[] { String.class,
					String.class, boolean.class, byte[].class, String.class,
					PayListener.class });
			// false fills the third slot on every call; for example buyGoods("1", "pf", tok,
			// "100", l) invokes inner buyGoods("1", "pf", false, tok, "100", l).
			m.invoke(null, new Object[] { zoneId, pf, false, resToken,
					saveValue, listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买道具
	 */
	@YSDKSupportVersion("1.2.4")
	public static void buyGoods(boolean isCanChange, String zoneId,
			PayItem payItem, String pf, byte[] resToken, String saveValue,
			String payId, PayListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The inner signature orders its parameters differently from this wrapper: zoneId
			// comes first and the boolean moves to fifth place, after the byte array.
			Method m = cl.getMethod("buyGoods", new Class[] { String.class,
					PayItem.class, String.class, byte[].class, boolean.class,
					String.class, String.class, PayListener.class });
			// The Object array reorders the arguments to match; for example a wrapper call (true,
			// "z", item, "pf", tok, "v", "id", l) becomes inner ("z", item, "pf", tok, true, "v",
			// "id", l).
			m.invoke(null, new Object[] { zoneId, payItem, pf, resToken,
					isCanChange, saveValue, payId, listener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据PayItem构建商品id
	 */
	@YSDKSupportVersion("1.3.1")
	public static String getPayProductId(boolean isCanChange, PayItem payItem,
			String openId, String payId) {
		try {

			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");

			// Boolean.class names the wrapper type, so getMethod matches only an inner method
			// declaring a Boolean first parameter; isCanChange is boxed to Boolean when passed to
			// invoke.
			Method m = cl.getMethod("getPayProductId", Boolean.class,
					PayItem.class, String.class, String.class);
			return (String) m.invoke(null, isCanChange, payItem, openId, payId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, returning the empty string.
		return "";

	}

	/**
	 * 查询第三方用户信息
	 */
	@Deprecated
	@YSDKDeletedVersion("1.2.4")
	public static void queryUserInfo(ePlatform platform) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// Only the single-parameter inner queryUserInfo overload is matched here.
			Method m = cl.getMethod("queryUserInfo", ePlatform.class);
			m.invoke(null, platform);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询第三方用户信息(包含关系链查询)
	 */
	@YSDKSupportVersion("1.2.4")
	public static void queryUserInfo(ePlatform platform,
			UserRelationListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The two-parameter lookup picks the inner queryUserInfo that also takes a
			// UserRelationListener.
			Method m = cl.getMethod("queryUserInfo", ePlatform.class,
					UserRelationListener.class);
			m.invoke(null, platform, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件上报(通过内部的setUserListener重载完成)
	 */
	@YSDKSupportVersion("1.0.0")
	public static void reportEvent(String eventName, HashMap params, boolean isRealTime) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The lookup resolves the inner setUserListener overload taking String, HashMap and
			// boolean, not the UserListener overload that setUserListener below uses.
			Method m = cl.getMethod("setUserListener", String.class,
					HashMap.class, boolean.class);
			// params is passed as the raw HashMap it arrived as, and isRealTime is boxed for
			// invoke.
			m.invoke(null, eventName, params, isRealTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户监听器
	 */

	@YSDKSupportVersion("1.0.0")
	public static void setUserListener(UserListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The single UserListener parameter picks this inner setUserListener overload over the
			// event-reporting one.
			Method m = cl.getMethod("setUserListener", UserListener.class);
			m.invoke(null, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param listener
	 *            设置bugly回调监听
	 */
	@YSDKSupportVersion("1.0.0")
	public static void setBuglyListener(BuglyListener listener) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// The listener, null included, goes to the inner method unchanged.
			Method m = cl.getMethod("setBuglyListener", BuglyListener.class);
			m.invoke(null, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The method body is empty, so calling it has no effect; only its annotations carry
	 * information.
	 */
	@Deprecated
	@YSDKDeletedVersion("1.2.3")
	@YSDKDeprecatedVersion("1.2.0")
	@YSDKDescription("\u8be5\u63a5\u53e3YSDK\u81ea1.2.3\u7248\u672c\u5f00\u59cb\u542f\u7528,\u6e38\u620f\u9700\u8981\u81ea\u884c\u5b9e\u73b0\u91cd\u590dactivity\u7684\u5224\u65ad")
	public static void isDifferentActivity(Activity unUseActivity) {

	}

	@YSDKSupportVersion("1.0.0")
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// Two int.class entries plus Intent must match the inner onActivityResult exactly.
			Method m = cl.getMethod("onActivityResult", new Class[] { int.class,
					int.class, Intent.class });
			// requestCode and resultCode are boxed to Integer; data, null or not, passes through
			// unchanged.
			m.invoke(null, new Object[] { requestCode, resultCode, data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 设置截屏相关的操作

	@YSDKSupportVersion("1.3.7")
	public static void setScreenCapturer(IScreenImageCapturer screenCapturer) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("setScreenCapturer",
					IScreenImageCapturer.class);
			// The capturer is forwarded without any check on this side.
			m.invoke(null, screenCapturer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：游戏回到前台接口
	// 返回值：无
	@YSDKSupportVersion("1.0.0")
	public static void onResume(Activity activity) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			// This and the lifecycle wrappers after it each look up the same-named inner method
			// with one Activity parameter; they share no state here, so any rule on their call
			// order is left to the inner class.
			Method m = cl.getMethod("onResume", new Class[] { Activity.class });
			m.invoke(null, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：游戏暂停接口
	// 返回值：无
	@YSDKSupportVersion("1.0.0")
	public static void onPause(Activity activity) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("onPause", new Class[] { Activity.class });
			m.invoke(null, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：游戏重新启动接口
	// 返回值：无
	@YSDKSupportVersion("1.0.0")
	public static void onRestart(Activity activity) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("onRestart", new Class[] { Activity.class });
			m.invoke(null, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：游戏停止接口
	// 返回值：无
	@YSDKSupportVersion("1.0.0")
	public static void onStop(Activity activity) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("onStop", new Class[] { Activity.class });
			m.invoke(null, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：游戏销毁
	// 返回值：无
	@YSDKSupportVersion("1.0.0")
	public static void onDestroy(Activity activity) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl.getMethod("onDestroy", new Class[] { Activity.class });
			m.invoke(null, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 描述：初始化热更新后调用内部onCreate
	@YSDKSupportVersion("1.0.0")
	public static void onCreate(Activity activity) {
		try {
			// If activity is null, getApplicationContext throws NullPointerException, which the
			// last catch handles, and neither the hotfix setup nor the inner onCreate runs. For a
			// non-null activity, HotfixManager.init runs before Class.forName resolves
			// YSDKInnerApi.
			HotfixManager.init(activity.getApplicationContext());
			Class<?> cl=Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m=cl.getMethod("onCreate", Activity.class);
			// An exception thrown inside the inner onCreate arrives wrapped in
			// InvocationTargetException and is handled by the first catch.
			m.invoke(null, activity);
        }catch(InvocationTargetException e){  
            // 内部onCreate抛出异常时释放热更新，防止游戏无法启动
            HotfixManager.release();
            // Only this branch calls HotfixManager.release; if init, the class lookup or getMethod
            // fails, the generic catch runs instead and release is not called.
            e.printStackTrace();
		} catch (Exception e) {
			// The InvocationTargetException clause has to come before this broader one, since Java
			// rejects a catch for a subclass placed after its superclass.
			e.printStackTrace();
		}
	}

	@YSDKSupportVersion("1.0.0")
	public static void handleIntent(Intent data) {
		try {
			Class<?> cl = Class.forName("com.tencent.ysdk.api.YSDKInnerApi");
			Method m = cl
					.getMethod("handleIntent", new Class[] { Intent.class });
			// The Intent is handed over unchanged; as elsewhere, failures are printed and the
			// method returns normally.
			m.invoke(null, new Object[] { data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
