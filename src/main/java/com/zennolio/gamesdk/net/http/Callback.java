/*
 * Parses a non-empty response body into the type given to the constructor and dispatches on its
 * ret code: 1 goes to onNext, 100002 to onErrorBySm, and any other code to onError and then both
 * onErrorData hooks. CommomCallBack.onAfter calls onSucceed only for non-empty text. HTTP-level
 * failures arrive through onFailure and also end in onError, so onError is the single place a
 * subclass sees every failure.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> extends CommomCallBack {
    private Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type type) {
        mType = type;
    }


    @Override
    public void onSucceed(String json, String url, XxHttpRequest request) {
        try {
            // Everything in this try is covered by the catch below, including exceptions thrown
            // from inside onNext or the other handlers, and all of them are reported with code
            // -10086.
            BaseData baseData = JsonUtils.fromJson(json, mType);
            XxLoadingDialog.cancelDialogForLoading();
            if (baseData.getRet() == 1) {
                // The cast is unchecked, so it holds only if mType names T or a subtype of it; a
                // mismatch surfaces later in the subclass, not here.
                onNext((T)baseData);
            }else if(baseData.getRet() == 100002){
                onErrorBySm((T)baseData);
            }else {
                onError(baseData.getRet(), baseData.getMsg());
                onErrorData(baseData.getRet(), baseData.getMsg(), url, request.mParameters);
                onErrorData((T)baseData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // For -10086, onError gets the request's "do" value in its message, while onErrorData
            // gets the exception message instead.
            onError(-10086, "请求失败:" + request.params.get("do"));
            onErrorData(-10086, "请求失败:" + e.getMessage(), url, request.mParameters);
        }

    }

    protected abstract void onNext(T baseData);





    public void onErrorBySm(T baseData) {

    }

    @Override
    public void onFailure(int code, String e) {
        String errorMessage = e;
        // Only 405 has its text replaced, with a message asking the user to contact support that
        // also shows the device's network IP; every other code passes the given text through
        // unchanged.
        if (code == 405) {
            errorMessage = "访问受限,请联系客服\nIP:" + SystemUtil.getNetIp();
        }
        onError(code, errorMessage);
    }

    protected abstract void onError(int ret, String msg);

    public void onErrorData(int ret, String msg, String url, String params) {

    }

    public void onErrorData(T baseData) {

    }

}
