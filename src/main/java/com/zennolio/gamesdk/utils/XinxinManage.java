/*
 * Lazily created singleton that asks the log service for the log_switch setting and stores the
 * answer in LogUtil's upload flag. A successful answer turns uploading on and any error turns it
 * off.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;

/**
 * Asks the log service (log.php) whether this app should upload its SDK error log; ret 1 turns
 * the upload on.
 */
public class XinxinManage {
    private static XinxinManage instance;

    public static XinxinManage getInstance() {
        if (instance == null) {
            instance = new XinxinManage();
        }
        return instance;
    }

    public void updataLog(Activity activity) {
        // The flag changes only when the request completes, so until then it keeps its earlier
        // value.
        XxHttpUtils.getInstance().post(BaseService.getInstance().LOG_URL()).addDo("log_switch").build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        LogUtil.setUpload(true);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        LogUtil.setUpload(false);
                    }
                });
    }
}
