/*
 * Holds free text; nothing here reads it at runtime.
 */
package com.tencent.ysdk.framework.verification;

/** A note on a method for the game's developers. */
public @interface YSDKDescription {
    String value();
}
