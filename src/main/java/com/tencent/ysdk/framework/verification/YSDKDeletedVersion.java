/*
 * It has no @Retention, so it defaults to class retention and cannot be seen by reflection.
 */
package com.tencent.ysdk.framework.verification;

/** The SDK version in which a method was taken out of the inner API. */
public @interface YSDKDeletedVersion {
    String value();
}
