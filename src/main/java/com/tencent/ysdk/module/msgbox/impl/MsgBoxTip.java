/*
 * Plain holder for a dialog's title and text, both empty by default.
 */
package com.tencent.ysdk.module.msgbox.impl;

/** A message for the player: a title and its text. */
public class MsgBoxTip {
    public String title = "";
    public String content = "";
}
