/*
 * Plain item description; num defaults to 1 and price to 0.
 */
package com.tencent.ysdk.module.pay;

/** An item to buy: its id, name, description, price and number, and the unit shown. */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num = 1;
    public String unit = "";
}
