/*
 * Defaults mean no success yet: ret 1, flag -1, empty msg. Success looks like
 * "ret=0&flag=0&msg=ok" from toString.
 */
package com.tencent.ysdk.framework.common;

/** An outcome handed to a game's listener: ret 0 is success, flag tells the case. */
public class BaseRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
