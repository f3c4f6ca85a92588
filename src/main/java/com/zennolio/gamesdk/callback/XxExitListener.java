package com.zennolio.gamesdk.callback;

/**
 * 类说明：SDK退出回调
 */
public interface XxExitListener {
    /**
     * SDK关闭回调
     */
    void exitSuccess(int code);
}
