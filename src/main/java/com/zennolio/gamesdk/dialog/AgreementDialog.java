/*
 * Shows an agreement dialog that cannot be cancelled, with clickable links inside its message
 * text, and decides whether the app goes on. A caller fills the texts and URLs through
 * setAgreement and may register an AgreementCheckCallBack, then shows the dialog. initView runs
 * during the base class's onCreateView and reads those fields, so setAgreement must be called
 * before the dialog is displayed. getSpannableString marks every occurrence of the agreement
 * phrase and of the privacy phrase as a link that opens XxCommonWebActivity with its URL. Agreeing
 * saves a flag, notifies the callback and closes the dialog; refusing finishes the activity and
 * ends the process.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Arrays;

public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewMessage;
    private TextView mTextViewNotAgree;
    private TextView mTextViewAgree;
    private AgreementCheckCallBack checkCallBack;
    /**
     * All six are filled only by setAgreement; gametextpriv is the privacy phrase searched for in
     * the message and gamepriv is the URL that phrase opens.
     */
    private String mTitle, mMessage, mAgreement, mUrl,
            gamepriv,gametextpriv;

    public void setAgreementCallback(AgreementCheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        setCancelable(false);
        mTextViewTitle = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_title"));
        mTextViewMessage = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_message"));
        mTextViewNotAgree = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_not_agree"));
        mTextViewNotAgree.setOnClickListener(this);
        mTextViewAgree = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_agree"));
        mTextViewAgree.setOnClickListener(this);
        mTextViewTitle.setText(mTitle);
        mTextViewMessage.setText(getSpannableString(mMessage, mAgreement, mUrl,
                gametextpriv,gamepriv));

        //让链接文字可点击
        mTextViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置用户协议
     *
     * @param text      文字
     * @param agreement 用户协议字样
     * @param url       链接
     * @param gametext  隐私协议字样
     * @param gamepriv  隐私协议链接
     */
    private SpannableString getSpannableString(String text, String agreement, final String url,final String gametext, final String gamepriv) {
        SpannableString spannableString = new SpannableString(text);
        try {
            String[] splitStr;
            // split treats agreement as a regex, so special characters in it change the match.
            // Empty trailing pieces are kept, so a link at the very end of text still gets a span.
            splitStr = text.split(agreement, -1);
            Log.e("xinxin", Arrays.toString(splitStr));
            // Fewer than two pieces means the phrase never appears, so no link is added.
            if (splitStr.length > 1) {
                int from = 0;
                // Example: text "Read A and A" with agreement "A" splits into ["Read ", " and ",
                // ""]; the first pass moves from to 6 and spans 5..6, the second moves it to 12
                // and spans 11..12, one span per occurrence.
                for (int i = 0; i < splitStr.length - 1; i++) {
                    from += splitStr[i].length() + agreement.length();
                    // Each span captures the url parameter, so every occurrence opens the same
                    // page.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            //协议点击跳转
                            getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", url));
                        }
                    }, from - agreement.length(), from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } catch (Exception e) {
            // An exception, such as an invalid pattern or a null phrase, ends this pass; spans
            // already set remain and the privacy pass still runs.
            e.printStackTrace();
        }
        // Skipped when there is no privacy phrase, since an empty pattern would match between
        // every character.
        if(!TextUtils.isEmpty(gametext)){
            try {
                String[] splitStr1;
                splitStr1 = text.split(gametext, -1);
                Log.e("xinxin", Arrays.toString(splitStr1));
                if (splitStr1.length > 1) {
                    int from = 0;
                    for (int i = 0; i < splitStr1.length - 1; i++) {
                        from += splitStr1[i].length() + gametext.length();
                        // These spans are added on top of the agreement spans, so a region where
                        // the two phrases overlap carries both.
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                //协议点击跳转
                                getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", gamepriv));
                            }
                        }, from - gametext.length(), from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return spannableString;
    }

    /**
     * 设置协议信息
     *
     * @param title   标题
     * @param message 信息
     * @param url     协议连接
     */
    public void setAgreement(String title, String message, String agreement, String url,String gamepriv,String gametextpriv) {
        mTitle = title;
        mMessage = message;
        mAgreement = agreement;
        mUrl = url;
        this.gamepriv = gamepriv;
        this.gametextpriv = gametextpriv;
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewAgree) {
            // The flag is stored before the callback, so it is already saved when agreeClick runs.
            SPUtils.put(mContext, "INSTALL_TREATY", "install");
            if (checkCallBack != null) {
                checkCallBack.agreeClick();
            }
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
        } else if (v == mTextViewNotAgree) {
            // Refusing ends the whole app: the host activity is finished and then the process
            // exits.
            mContext.finish();
            System.exit(0);
        }
    }

    @Override
    public String getLayoutId() {
        // Layout resource name; BaseDialogFragment resolves it through XxUtils.addRInfo and
        // inflates it.
        return "xinxin_dialog_agreement";
    }
}
