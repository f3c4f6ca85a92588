/*
 * Lazily created singleton that hands out new request builders: get for GET, post for form POST
 * with an optional preset URL, and two shortcuts that preset the account or payment base URL from
 * BaseService. Each call returns a new builder, so requests share no builder state.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.service.BaseService;

public class XxHttpUtils {
    public static XxHttpUtils mInstance;

    public final static int BASEURLYPE = 1;         //ur来源，为sdk用户
    public final static int BASE_PAY_URLTYPE = 2;   //ur来源，为支付
    public final static int DATAS_URLTYPE = 3;

    /**
     * 获取单例
     */
    public static XxHttpUtils getInstance() {
        // The second check inside the lock means only the first thread to take the lock creates
        // the instance.
        if (mInstance == null) {
            synchronized (XxHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new XxHttpUtils();
                }
            }
        }
        return mInstance;
    }


    public GetBuilder get() {
        return new GetBuilder();
    }


    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder post(String url) {
        return new PostFormBuilder(url);
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.getInstance().BASE_ACCOUNT_URL());
    }

    public PostFormBuilder postBASE_PAY_URL() { return new PostFormBuilder(BaseService.getInstance().BASE_PAY_URL()); }

}
