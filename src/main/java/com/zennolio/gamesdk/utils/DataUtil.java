/*
 * Loads the domain and login configuration JSON that was stored through SPUtils under "INITDATA"
 * and "INITLOGINDATA", parses it with JsonUtils and caches each bean in a static field. Later
 * calls return the cached bean. The switch helpers read single values from these beans and fall
 * back to 0, false or null when nothing has been stored.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.model.DomainConfigBean;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 方便取值
 */

public class DataUtil {

    /**
     * The static caches are shared by every caller and are never cleared here, so later changes to
     * the stored JSON are not picked up once a bean is cached.
     */
    private static DomainConfigBean initBean;
    private static LoginConfigBean.DataBean dataBean;
    private static DataUtil mInstance;

    public static DataUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DataUtil();
        }
        return mInstance;
    }

    public DomainConfigBean getInitConfig() {
       if(initBean!=null)
           return initBean;
        // XxBaseInfo.gContext is preferred, and the XXSDK application is used while that is still
        // null.
        Context context = XxBaseInfo.gContext;
        if (context == null) {
            context = XXSDK.getInstance().getApplication();
        }
        DomainConfigBean mInitBean = null;
        try {
            String data = (String) SPUtils.get(context, "INITDATA", "");
            // An empty stored string leaves the cache unset, so the next call reads storage again;
            // a parse failure is logged and null is returned.
            if (!TextUtils.isEmpty(data)) {
                mInitBean = JsonUtils.fromJson(data, DomainConfigBean.class);
                initBean =mInitBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInitBean;
    }

    public boolean activitySwitch() {
            // Gives false when either the config or its event info is missing.
            return (getInitConfig() != null && getInitConfig().getEventInfo() != null) ?
                    getInitConfig().getEventInfo().isStatus() : false;
    }

    public LoginConfigBean.DataBean getLoginConfig() {
       if(dataBean!=null)
           return dataBean;
        Context context = XxBaseInfo.gContext;
        if (context == null) {
            context = XXSDK.getInstance().getApplication();
        }
        LoginConfigBean.DataBean bean = null;
        try {
            String data = (String) SPUtils.get(context, "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(data)) {
                bean = JsonUtils.fromJson(data, LoginConfigBean.DataBean.class);
                dataBean = bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    public int ALIHB_SWITCH() {
        // After the first successful load, both getLoginConfig calls are answered from the cache.
        return getLoginConfig() == null ? 0 : getLoginConfig().getYm_hb();
    }

    public int COUPON_SWITCH() {
        return getLoginConfig() == null ? 0 : getLoginConfig().getCoupon_open();
    }

    public String[] WHITELIST_IMEIS() {
        return getLoginConfig() == null ? null : getLoginConfig().getInternal_imeis();
    }
}
