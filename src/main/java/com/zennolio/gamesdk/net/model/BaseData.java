/*
 * Base of every answer model: ret and msg are read from each reply, and setRet lets a caller
 * overwrite the status after parsing.
 */
package com.zennolio.gamesdk.net.model;

/**
 * What every answer of the backend carries: ret (1 success, 100002 anti-addiction pop-up, other
 * an error) and msg.
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }
}
