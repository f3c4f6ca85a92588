/*
 * Shows one gift's details (icon, name, remaining count, deadline, content and usage) in a dialog
 * opened from the gift list. The gift arrives through the constructor, is written to the saved
 * state in onSaveInstanceState and read back in onCreate, and initView fills each view from it.
 * The close image dismisses the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.defineview.XxRoundCornerImageView;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.utils.XxUtils;
import com.xx.commom.glide.Glide;

/**
 * 礼包内容显示详情界面
 */
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private XxRoundCornerImageView xinxin_gift_gameicon_detail;
    private TextView xinxin_tv_gift_name_detail;
    private TextView xinxin_tv_gift_surplus_detail;
    private TextView xinxin_tv_gift_deadline_detail;
    private TextView xinxin_btn_lookforgamecode;
    private ImageView xinxin_iv_close_dia;
    private GiftDatas giftDatas;
    private TextView xinxin_tv_gift_content_detail;
    private TextView xinxin_tv_gift_getgift_detail;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay; the gift is then read back in onCreate.
     */
    public GiftContentDialog(){
    }

    /**
     * The gift is passed through the constructor and kept in the saved state, so a dialog that the
     * system recreates shows it again.
     */
    public GiftContentDialog(GiftDatas giftDatas){
        this.giftDatas = giftDatas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same "giftDatas" key that onSaveInstanceState writes, so the two keys must
            // stay equal.
            giftDatas = (GiftDatas) savedInstanceState.getSerializable("giftDatas");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable takes a Serializable, so GiftDatas must implement it for this line to
        // compile.
        outState.putSerializable("giftDatas", giftDatas);
    }

    @Override
    public void initView(View view) {
        xinxin_gift_gameicon_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_gift_gameicon_detail"));
        // Every view is filled from giftDatas, so it must already be set, by the constructor or
        // the restored state, when initView runs.
        Glide.with(mContext).load(giftDatas.getImg()).into(xinxin_gift_gameicon_detail);
        xinxin_tv_gift_name_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_gift_name_detail"));
        xinxin_tv_gift_name_detail.setText(giftDatas.getName());
        xinxin_tv_gift_surplus_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_gift_surplus_detail"));
        xinxin_tv_gift_surplus_detail.setText(giftDatas.getNum()+"");
        xinxin_tv_gift_deadline_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_gift_deadline_detail"));
        xinxin_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        xinxin_btn_lookforgamecode = view.findViewById(XxUtils.addRInfo("id","xinxin_btn_lookforgamecode"));
        xinxin_tv_gift_content_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_gift_content_detail"));
        xinxin_tv_gift_content_detail.setText(giftDatas.getContent());
        xinxin_tv_gift_getgift_detail = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_gift_getgift_detail"));
        xinxin_tv_gift_getgift_detail.setText(giftDatas.getUsage());
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia){
            // Only the close image is handled by this listener.
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        // One layout serves every flavor, unlike the gift dialog's flavor-specific layouts.
        return "xinxin_dialog_gift_content";
    }
}
