/*
 * Forwards success and failure results to an optional outer SCCallback, logging the accumulated
 * ErrorManager message before each failure is passed on; with a null outer callback both results
 * do nothing beyond that log.
 */
package device.cloudcheck;

import com.tencent.safecloud.device.openlib.ErrorManager;
import com.tencent.safecloud.device.openlib.LogUtil;
import com.tencent.safecloud.device.openlib.SCCallback;

/**
 * 回调包装类
 */
public class CallbackWrapper implements SCCallback {

  /**
   * 外部回调
   */
  private SCCallback callback;

  /**
   * 构造
   *
   * @param callback 外部回调
   */
  public CallbackWrapper(SCCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onFail(int code) {
    LogUtil.e(ErrorManager.getErrorMsgAll());
    if (callback != null) {
      callback.onFail(code);
    }
  }

  @Override
  public void onSuccess() {
    if (callback != null) {
      callback.onSuccess();
    }
  }
}
