/*
 * Sends a built request. execute stores the callback, and doGetData checks connectivity, shows a
 * loading dialog if one was requested, then sends the URL and flattened parameter string through
 * OkHttpManger with the given method. A response goes to the callback's onAfter, a coded failure
 * to onFailure, and a tip failure to onFailWithTip. With no callback set, a response is only
 * logged.
 */
package com.zennolio.gamesdk.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.okhttp3.XinxinCallBack;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

public class RequestCall implements DialogInterface.OnCancelListener{

    private XxHttpRequest xxHttpRequest;
    private long readTimeOut;     //读取超时
    private long writeTimeOut;      //写入超时
    private long connTimeOut;       //连接超时
    private int method;
    private CommomCallBack callback;

    private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;

    public void doGetData() {
        // With no network, a toast is shown and the method returns without calling any callback,
        // so the caller gets neither success nor failure.
        if (!CommonFunctionUtils.isNetWorkAvailable(XxBaseInfo.gContext) ) {
            ToastUtils.toastShow(XxBaseInfo.gContext,"网络错误");
            return;
        }

        // The dialog is shown only when the flag is set and an activity is present.
        if (xxHttpRequest.paramsBean.isShowprogressDia() && xxHttpRequest.paramsBean.getmActivity() != null) {
            XxLoadingDialog.showDialogForLoading(xxHttpRequest.paramsBean.getmActivity(),xxHttpRequest.paramsBean.getDiaMsg(),true);
        }

        callWithOkHttp();
    }

    private void callWithOkHttp() {
        LogUtil.ir("url-"+xxHttpRequest.url+"\n"+xxHttpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(xxHttpRequest.url, method, xxHttpRequest.mParameters, new XinxinCallBack() {
            @Override
            public void onResponse(String jsonString) {
                String reMsgString="";
                try {
                    // The dialog is cancelled only when there is a "do" parameter whose value is
                    // not "reg_msg". The try keeps a missing map or a null "do" value from
                    // stopping the callback below.
                    if(xxHttpRequest.params.containsKey("do") && (!xxHttpRequest.params.get("do").equals("reg_msg"))){
                        reMsgString=xxHttpRequest.params.get("do");
                        XxLoadingDialog.cancelDialogForLoading();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onAfter(jsonString, xxHttpRequest.url, xxHttpRequest);
                }
                LogUtil.ir(xxHttpRequest.url + ">>>do="+reMsgString+"\n" + jsonString);
            }


            // This failure path only cancels the dialog; the callback is not told.
            @Override
            public void onFail(Exception e) {

                try {
                    XxLoadingDialog.cancelDialogForLoading();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e,int code) {
                XxLoadingDialog.cancelDialogForLoading();
                if (callback!=null){
                    callback.onFailure(code,e.getMessage());
                }

            }

            @Override
            public void onFailWithTip(Exception e, int code) {
                 // Tip failures go to the callback without cancelling the loading dialog.
                 if (callback!=null){
                    callback.onFailWithTip(code, e.getMessage());
                }
            }

        });
    }


    public RequestCall(XxHttpRequest xxHttpRequest, int method) {
        this.xxHttpRequest = xxHttpRequest;
        this.method = method;

    }

    public void execute(CommomCallBack pCallback) {
        this.callback = pCallback;
        doGetData();
    }

    /**
     * Without a new callback, any callback from an earlier execute is kept. If there never was
     * one, the response is only logged.
     */
    public void execute() {
        doGetData();
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
