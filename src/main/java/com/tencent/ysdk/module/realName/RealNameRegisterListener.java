/*
 * Callback that receives the result of a real-name registration as a BaseRet.
 */
package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

public interface RealNameRegisterListener {
    void onResult(BaseRet ret);
}
