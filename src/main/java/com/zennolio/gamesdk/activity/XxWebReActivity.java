/*
 * Only the source of the address differs from the parent, so an empty pay_url ends the page with
 * the parent's toast.
 */
package com.zennolio.gamesdk.activity;

/**
 * 网页支付：打开下单返回的支付页（extra "pay_url"），支付应用的链接交给支付应用；
 * 关闭后由打开它的支付弹窗查询订单结果
 */
public class XxWebReActivity extends XxCommonWebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("pay_url");
    }
}
