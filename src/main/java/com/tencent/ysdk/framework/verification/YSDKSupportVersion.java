/*
 * It has no @Retention, so runtime reflection cannot read it.
 */
package com.tencent.ysdk.framework.verification;

/** The SDK version since which a method is there. */
public @interface YSDKSupportVersion {
    String value();
}
