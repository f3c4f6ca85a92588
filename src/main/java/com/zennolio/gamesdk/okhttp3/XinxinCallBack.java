/*
 * Turns OkHttp's background callbacks into main-thread callbacks. onFailure and onResponse pack
 * each outcome into a Message, with arg1 as a status code and obj as text, and a main-looper
 * handler dispatches it. arg1 1 means success with the body text, 0 a network failure, 301 a 200
 * reply without a usable body, 303 an exception while reading, and any other value the HTTP
 * status.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class XinxinCallBack implements Callback {

    //主线程Handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                onResponse((String) msg.obj);
            }else{
                // Example: a 500 reply calls onFail(e), then onFail(e, 500), then onFailWithTip(e,
                // 500). An HTTP 301 or 303 status looks the same as the internal codes and also
                // skips the tip.
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj),msg.arg1);
                if(msg.arg1 != 301 && msg.arg1 != 303){
                    onFailWithTip(new Exception((String) msg.obj),msg.arg1);
                }
            }

        }
    };

    @Override
    public void onFailure(@NonNull Call call, @NonNull  IOException e) {
        Message msg = Message.obtain();
        msg.obj = e.getMessage();
        // 0 marks a failure before any reply; the message may be null.
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(@NonNull Call call,@NonNull Response response) {
        Message msg = Message.obtain();
        try {
            if(response.code()==200){
                if(response.body()!=null && response.isSuccessful()){
                    // The body is read here on the OkHttp thread, because reading it is network
                    // I/O.
                    msg.obj = response.body().string();
                    msg.arg1 = 1;
                }else{
                    msg.arg1 = 301;
                    msg.obj = "response.body 异常";
                }
            }else{
                if(response!=null && response.body()!=null){
                    msg.obj = response.body().string()+"";
                }else{
                    msg.obj = "网络异常";
                }
                // The HTTP status itself becomes arg1, for example 404.
                msg.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(!TextUtils.isEmpty(e.getMessage())){
                Log.i("xinxin", e.getMessage());
            }
            msg.obj = e.getMessage();
            // 303 covers any exception while the reply is read.
            msg.arg1 = 303;
        }
        handler.sendMessage(msg);
    }


    //主线程
    public abstract void onFail(Exception e);
    //主线程
    public abstract void onResponse(String result);
    //主线程  参数一 异常信息  参数二 请求错误码
    public abstract void onFail(Exception e, int arg1);
    //主线程  参数一 异常信息  参数二 请求错误码  错误码为301或303时不回调
    public abstract void onFailWithTip(Exception e,int arg1);

}
