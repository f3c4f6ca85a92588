/*
 * It has no @Retention or @Target, so it may annotate any declaration.
 */
package com.tencent.ysdk.framework.verification;

/** The SDK version since which a method is deprecated. */
public @interface YSDKDeprecatedVersion {
    String value();
}
