/*
 * A screen where a QQ or WX user enters a name, an identity type and an identity number, accepts
 * an agreement and submits them for real-name registration. onCreate builds the views in initView,
 * which wires one shared click listener and two text watchers; each input check marks its field
 * with a "correct" or "must" icon. commitNameAuth runs the checks, shows a progress dialog and
 * sends a RealNameAuthRequest through RealNameApi. RegisterCallback then fills a reusable result
 * dialog, and the confirm button's tag decides whether confirming reports success and closes the
 * screen. Leaving by the back key, the back view or the dialog close reports success or cancel
 * according to hasSuccRegistered.
 */
package com.tencent.ysdk.module.realName.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.resource.helper.MResource;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameRegisterListener;
import com.tencent.ysdk.module.realName.impl.request.RealNameAuthRequest;

public class RegisterRealNameActivity extends Activity {

	private static final String TAG = "YSDK_RealName";

	private View commitView;
	ImageView nameMustImage;
	private TextView identityTypeText;
	private ImageView identityTypeMustImage;
	ImageView identityNumMustImage;
	private CheckBox agreementCheckBox;

	private Dialog webViewDialog;
	private View webViewDialogView;
	private WebView agreementWebView;

	Dialog resultDialog;
	ProgressDialog progressDialog;

	/**
	 * Index of the chosen entry in the identity type string array; it stays 0 until a choice is
	 * made and is sent as its decimal string, so index 1 goes out as "1".
	 */
	int identityType;
	EditText nameEditText;
	EditText identityNumEditText;
	private TextView agreementText;
	private View dialogView;
	private ImageView dialogImage;
	private TextView dialogTitle;
	private TextView dialogTips;
	private View tipsQqView;
	private Button dialogConfirmButton;
	private View backView;
	private TextView desText;
	/**
	 * Set only by RegisterCallback; handleBackPressed reads it to choose between reporting success
	 * and reporting cancel.
	 */
	boolean hasSuccRegistered = false;
	private View dialogCloseView;


	/**
	 * Consumes every key while the progress dialog is showing, because onKey always returns true;
	 * only the release of the back key closes the dialog.
	 */
	private class ProgressKeyListener implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean shouldDismiss = false;
			// Only a back-key release (keycode 4 with action 1, which is ACTION_UP) sets
			// shouldDismiss; a search-key release (84) and every other key leave it false.
			if (!(keyCode == 84 && event.getAction() == 1)) {
				if (keyCode == 4 && event.getAction() == 1) {
					shouldDismiss = true;
				}
			}
			if (!shouldDismiss) {
				return true;
			}
			dialog.dismiss();
			return true;
		}
	}

	/**
	 * Handles the server reply. It hides the progress dialog, then rewrites the shared result
	 * views for success or failure and shows the single result dialog.
	 */
	private class RegisterCallback implements RealNameRegisterListener {

		@Override
		public void onResult(BaseRet baseRet) {
			dismissProgressDialog();
			// The player may have left the screen before the result came; a finished one shows no
			// dialog.
			if (isFinishing()) {
				return;
			}
			// Tag 1 marks success on the confirm button; failure sets tag 2. clickListener reports
			// success and finishes the screen only for tag 1.
			Integer tag = 1;

			if (baseRet.ret == 0) {
				hasSuccRegistered = true;
				dialogImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_success"));
				dialogTitle.setText(getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_success")));
				dialogTips.setText(getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_success_des")));
				tipsQqView.setVisibility(View.GONE);
				dialogConfirmButton.setText(getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_login")));
				dialogConfirmButton.setTag(tag);
			} else {
				hasSuccRegistered = false;
				dialogImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_warning"));
				String resultDialogTitle = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail"));
				dialogTitle.setText(resultDialogTitle);
				// unknown flags keep the failure title as the format text
				String resultDialogTips = resultDialogTitle;
				Integer errorFlag = baseRet.flag;
				// The flag picks a specific failure text; for example, flag 3 selects the
				// invalid-id string, while any unlisted flag such as 7 keeps the failure title.
				switch (errorFlag) {
				case 1:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_reg_already"));
					break;
				case 2:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_count_limit"));
					break;
				case 3:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_invalid_id"));
					break;
				case 4:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_invalid_birth"));
					break;
				case 5:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_invalid_name"));
					break;
				case 6:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_invalid_para"));
					break;
				case 100105:
					resultDialogTips = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_fail_server_error"));
					break;
				default:
					break;
				}
				// The flag is passed as a format argument, so a text with a placeholder shows the
				// code, and a text without one ignores the extra argument.
				dialogTips.setText(String.format(resultDialogTips, new Object[] { baseRet.flag }));
				tipsQqView.setVisibility(View.VISIBLE);
				dialogConfirmButton.setText(getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_tryagain")));
				dialogConfirmButton.setTag(2);
			}
			// Built on the first result and reused for later submissions; because it is not
			// cancelable, it closes only through its own close or confirm buttons.
			if (resultDialog == null) {
				resultDialog = new Dialog(RegisterRealNameActivity.this, MResource.getStyleId("com_tencent_ysdk_dialog_theme"));
				resultDialog.setContentView(dialogView);
				resultDialog.setCancelable(false);
			}
			resultDialog.show();
		}
	}

	/**
	 * Only flag 1, the identity type list, writes the chosen text and index back and refreshes
	 * that field's icon; any other flag only dismisses the list.
	 */
	private class ChoiceClickListener implements DialogInterface.OnClickListener {
		private TextView mTextView;
		private String[] mChoices;
		private int mFlag;

		public ChoiceClickListener(TextView textView, String[] choices, int flag) {
			mTextView = textView;
			mChoices = choices;
			mFlag = flag;
		}
		public void onClick(DialogInterface dialog, int which) {
			if (mFlag == 1) {
				mTextView.setText(mChoices[which]);
				identityType = which;
				checkIdentityTypeUserInput(false);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Rechecks the number on every edit without a toast, so the icon follows the input as it is
	 * typed.
	 */
	private class IdentityNumWatcher implements TextWatcher {

		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence charSequence, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
			RegisterRealNameActivity.this.checkIdentityNumUserInput(false);
		}
	}

	/**
	 * Rechecks the name on every edit without a toast, the same way IdentityNumWatcher does for
	 * the number.
	 */
	private class NameWatcher implements TextWatcher {

		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence charSequence, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
			RegisterRealNameActivity.this.checkNameUserInput(false);
		}
	}




	/**
	 * Only reports the result to RealNameApi and does not close the screen; the click paths call
	 * finish themselves, and onKeyDown leaves closing to the default key handling.
	 */
	final void handleBackPressed() {
		if (!hasSuccRegistered) {
			notifyRegisterCancel();
		} else {
			notifyRegisterSuccess();
			Logger.debug("mHasSuccRegisterRealName is true");
		}

	}

	/**
	 * Must run after setContentView, since its findViewById calls read the main layout. The result
	 * dialog's view is inflated without a parent and attached to resultDialog later.
	 */
	private void initView() {

		Logger.debug(TAG,"initView");
		// Stays empty for platforms other than QQ and WX.
		String platformName = "";
		ePlatform pfType =   RealNameApi.getInstance().getUserLoginPltform();
		if(pfType == ePlatform.QQ) {
			platformName = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_des1_qq_str"));
		} else if (pfType == ePlatform.WX){
			platformName = getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_des1_wx_str"));
		}

		Logger.debug(TAG,"platName:"+platformName);

		// The layout's own des1 text acts as a format string, with the platform name as the first
		// argument and the colored nickname markup as the second; the result is then parsed as
		// HTML.
		String nicknameInfo = "<font color='" +
				getResources().getColor(MResource.getColorId("com_tencent_ysdk_real_name_title_color")) +
                  "'> " + RealNameApi.getInstance().getUserNickname() +  " </font>";

		desText = (TextView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_des1"));
		desText.setText(Html.fromHtml(String.format(desText.getText().toString(),
				platformName,nicknameInfo)));

		LayoutInflater inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(MResource.getLayoutId("com_tencent_ysdk_real_name_dialog"), null);

		dialogCloseView = dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_close"));
		// The close, QQ-tips and confirm views of the result dialog all route to the one shared
		// clickListener.
		dialogCloseView.setOnClickListener(clickListener);

		tipsQqView = dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_tips_qq"));
		tipsQqView.setOnClickListener(clickListener);

		dialogImage = (ImageView) dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_img_tips"));

		dialogTitle = (TextView) dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_tips"));

		dialogTips = (TextView) dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_tips_des"));

		dialogConfirmButton = (Button) dialogView
				.findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_confirm"));
		dialogConfirmButton.setOnClickListener(clickListener);

		nameEditText = (EditText) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_name"));
		nameEditText.addTextChangedListener(nameWatcher);
		nameMustImage = (ImageView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_name_must"));

		identityTypeText = (TextView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_identity_type"));
		identityTypeText.setOnClickListener(clickListener);
		identityTypeMustImage = (ImageView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_identity_type_must"));

		identityNumEditText = (EditText) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_identity_num"));
		identityNumEditText.addTextChangedListener(identityNumWatcher);
		identityNumMustImage = (ImageView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_identity_num_must"));

		agreementCheckBox = (CheckBox) findViewById(MResource.getId("com_tencent_ysdk_real_name_agreement_check_box"));
		agreementText = (TextView) findViewById(MResource.getId("com_tencent_ysdk_real_name_act_agreement"));
		agreementText.setOnClickListener(clickListener);

		backView = findViewById(MResource.getId("com_tencent_ysdk_real_name_act_back"));
		backView.setOnClickListener(clickListener);
		commitView = findViewById(MResource.getId("com_tencent_ysdk_real_name_act_commit"));
		commitView.setOnClickListener(clickListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(TAG,"onCreate");
		setContentView(MResource.getLayoutId("com_tencent_ysdk_real_name_main"));
		// An exception during initView is printed and does not stop onCreate, so the screen still
		// opens with whatever views were bound before the failure.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A single listener for every clickable view. It tests the clicked view by identity in a fixed
	 * order and returns on the first match.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == agreementText) {
				showAgreementDialog();
				return;
			}

			if(v == dialogCloseView) {
				handleBackPressed();
				finish();
				return;
			}

			if(v == identityTypeText) {
				showSelectDialog(1);
				return;
			}

			if(v == dialogConfirmButton) {
				// The dialog is hidden rather than dismissed so that the next result can show it
				// again; with tag 2, the user stays on the form to retry.
				if (resultDialog != null) {
					resultDialog.hide();
				}
				if (((Integer) dialogConfirmButton.getTag()).intValue() == 1) {
					notifyRegisterSuccess();
					finish();
					return;
				}

				return;
			}

			// The agreement close button is looked up on each click, because its view exists only
			// after the first showAgreementDialog call.
			if(webViewDialogView != null
					&& v == webViewDialogView.findViewById(MResource.getId("com_tencent_ysdk_real_name_webview_dialog_close"))) {
				dismissAgreementDialog();
				return;
			}

			if(v == backView) {
				handleBackPressed();
				finish();
				return;
			}

			if(v == commitView) {
				commitNameAuth();
				return;
			}



		}
	};

	/**
	 * Only flag 1 fills the choices and title. For any other flag, the items are null and title id
	 * 0 fails to resolve, and that lookup error is caught below.
	 */
	void showSelectDialog(int flag) {

		Logger.debug( "showSelectDialog:" + flag);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int selectedItem = 0;
		int titleStrId = 0;
		String[] strings = null;
		TextView textView = null;
		String str;
		if (flag == 1) {
			checkIdentityTypeUserInput(false);
			textView = identityTypeText;
			// Preselects the entry that matches the current identityType, so a reopened list shows
			// the earlier choice.
			selectedItem = identityType;
			strings = getResources().getStringArray(MResource.getArrayId("com_tencent_ysdk_identity_type_str_arr"));
			titleStrId = MResource.getStringId("com_tencent_ysdk_real_name_identity_type");
		}
		builder.setSingleChoiceItems(strings, selectedItem, new ChoiceClickListener(textView, strings, flag));
		try{
			str = getResources().getString(titleStrId);
			Logger.debug("tips", str);
			builder.setTitle(str);
		} catch (Exception e){
			e.printStackTrace();
		}
		builder.create().show();
	}

	/**
	 * Valid means non-empty. Whitespace-only input passes here, but it is trimmed before it is
	 * sent. With showToast true, a failing check also shows a toast.
	 */
	private boolean checkNameUserInput(boolean showToast) {
		Logger.debug("checkNameUserInput");
		boolean valid = false;
		String input = "";

		if (nameEditText.getEditableText() != null) {
			input = nameEditText.getEditableText().toString();
		}

		boolean isInputValid = !StringUtil.isEmpty(input);

		if (isInputValid) {
			nameMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_correct"));
			nameMustImage.setVisibility(View.VISIBLE);
			valid = true;
		} else {
			nameMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_must"));
			nameMustImage.setVisibility(View.VISIBLE);
			if (showToast) {
				showToastForId(MResource.getId("com_tencent_ysdk_real_name_act_name_must"));
			}
			valid = false;
		}
		return valid;
	}

	/**
	 * Only emptiness is tested; the number's format and length are not checked here.
	 */
	private boolean checkIdentityNumUserInput(boolean showToast) {
		Logger.debug("checkIdentityNumUserInput");
		boolean valid = false;
		String input = "";

		if (identityNumEditText.getEditableText() != null) {
			input = identityNumEditText.getEditableText().toString();
		}
		boolean isInputValid = !StringUtil.isEmpty(input);

		if (isInputValid) {
			identityNumMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_correct"));
			identityNumMustImage.setVisibility(View.VISIBLE);
			valid = true;
		} else {
			identityNumMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_must"));
			identityNumMustImage.setVisibility(View.VISIBLE);
			if (showToast) {
				showToastForId(MResource.getId("com_tencent_ysdk_real_name_act_identity_num_must"));
			}
			valid = false;
		}
		return valid;
	}

	/**
	 * Reads only the checkbox; unlike the other checks, it has no icon to update.
	 */
	private boolean checkAgreementUserInput(boolean showToast) {
		Logger.debug("checkAgreementUserInput");
		boolean valid = false;
		if (agreementCheckBox.isChecked()) {
			valid = true;
		} else {
			if (showToast) {
				showToastForId(MResource.getId("com_tencent_ysdk_real_name_agreement_check_box"));
			}
			valid = false;
		}
		return valid;
	}





	/**
	 * The type counts as chosen when its TextView has text; ChoiceClickListener writes the chosen
	 * entry there.
	 */
	boolean checkIdentityTypeUserInput(boolean showToast) {
		Logger.debug("checkIdentityTypeUserInput");
		boolean valid = false;
		String input = "";

		if (identityTypeText.getText() != null) {
			input = identityTypeText.getText().toString();
		}
		boolean isInputValid = !StringUtil.isEmpty(input);

		if (isInputValid) {
			identityTypeMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_correct"));
			identityTypeMustImage.setVisibility(View.VISIBLE);
			valid = true;
		} else {
			identityTypeMustImage.setImageResource(MResource.getDrawableId("com_tencent_ysdk_real_name_must"));
			identityTypeMustImage.setVisibility(View.VISIBLE);
			if (showToast) {
				showToastForId(MResource.getId("com_tencent_ysdk_real_name_act_identity_type_must"));
			}
			valid = false;
		}
		return valid;
	}

	/**
	 * Maps a view id to the string resource shown as the toast. Only the checkbox id and the three
	 * "must" image ids are mapped; any other id leaves stringId at -1, and getString then throws.
	 */
	private void showToastForId(int viewId) {
		String logInfo = "redId:" + viewId;
		Logger.debug( logInfo);

		String description = "";
		int stringId = -1;
		// The agreement is keyed by its checkbox id and the other fields by their "must" image
		// ids, matching the ids the check methods pass.
		int inputViewId = MResource.getId("com_tencent_ysdk_real_name_agreement_check_box");
		if (inputViewId == viewId) {
			stringId = MResource.getStringId("com_tencent_ysdk_real_name_agreement_tips");
		} else {
			inputViewId = MResource.getId("com_tencent_ysdk_real_name_act_name_must");
			if (inputViewId == viewId) {
				stringId = MResource.getStringId("com_tencent_ysdk_real_name_name");
			} else {
				inputViewId = MResource.getId("com_tencent_ysdk_real_name_act_identity_type_must");
				if (inputViewId == viewId) {
					stringId = MResource.getStringId("com_tencent_ysdk_real_name_identity_type");
				} else {
					inputViewId = MResource.getId("com_tencent_ysdk_real_name_act_identity_num_must");
					if (inputViewId == viewId) {
						stringId = MResource.getStringId("com_tencent_ysdk_real_name_identity_num");
					}
				}
			}
		}
		description = getResources().getString(stringId);
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getApplicationContext(), description, 0).show();
	}


	/**
	 * Field initializers run when the activity is constructed, before onCreate, so initView can
	 * attach these watchers.
	 */
	private TextWatcher identityNumWatcher = new IdentityNumWatcher();
	private TextWatcher nameWatcher = new NameWatcher();


	/**
	 * The back key reports the result first and then goes to the default handling; the menu key
	 * returns false so it is not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK KEY
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPressed();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// MENU KEY
			return false;
		}

		return super.onKeyDown(keyCode, event) ;
	}

	/**
	 * Creates a new progress dialog for each submission and replaces the reference to the earlier
	 * one.
	 */
	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(
				this, null,getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_commit_progress_msg")));
		progressDialog.setOnKeyListener(new ProgressKeyListener());
	}

	/**
	 * Success result: ret 0 and flag 0.
	 */
	final void notifyRegisterSuccess() {
		BaseRet baseRet = new BaseRet();
		baseRet.ret = 0;
		baseRet.flag = 0;
		baseRet.msg = "user register real name succ ";
		RealNameApi.getInstance().notifyRegisterRealName(baseRet);
	}

	/**
	 * Cancel result: ret 1 with flag 3101.
	 */
	private void notifyRegisterCancel() {
		BaseRet baseRet = new BaseRet();
		baseRet.ret = 1;
		baseRet.flag = 3101;
		baseRet.msg = "user cancle register real name";
		RealNameApi.getInstance().notifyRegisterRealName(baseRet);
	}

	/**
	 * Builds the agreement dialog once and reuses it, but reloads the agreement URL each time it
	 * opens. The WebView's height is the screen height minus 200 pixels, so a 1920-pixel screen
	 * gives 1720.
	 */
	final void showAgreementDialog() {
		if (webViewDialog == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			webViewDialogView = layoutInflater.inflate(MResource.getLayoutId("com_tencent_ysdk_real_name_webview_dialog"), null);
			int closeId = MResource.getId("com_tencent_ysdk_real_name_webview_dialog_close");
			webViewDialogView.findViewById(closeId).setOnClickListener(clickListener);
			agreementWebView = (WebView)webViewDialogView.findViewById(MResource.getId("com_tencent_ysdk_real_name_webview_dialog_webview"));
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT,
					displayMetrics.heightPixels - 200);
			agreementWebView.setLayoutParams(layoutParams);

			// Removes three named JavaScript interfaces from the WebView.
			// removeJavascriptInterface exists only from API 11, and any throwable it raises is
			// printed and ignored.
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					agreementWebView.removeJavascriptInterface("searchBoxJavaBridge_");
					agreementWebView.removeJavascriptInterface("accessibility");
					agreementWebView.removeJavascriptInterface("accessibilityTraversal");
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}

			webViewDialog = new Dialog(
					RegisterRealNameActivity.this, MResource.getStyleId("com_tencent_ysdk_dialog_theme"));
			webViewDialog.setContentView(webViewDialogView);
			webViewDialog.setCancelable(false);
		}
		if (agreementWebView != null) {
			agreementWebView.loadUrl(
					getResources().getString(MResource.getStringId("com_tencent_ysdk_real_name_agreement_url")));
		}
		webViewDialog.show();
	}

	/**
	 * The checks short-circuit in the order name, type, number, agreement, so at most one toast
	 * appears and it names the first failing field. Name and number are trimmed before sending,
	 * for example "  Li " becomes "Li".
	 */
	final void commitNameAuth() {
		Logger.debug("commitNameAuth");

		// Only when all four checks pass does the method show the progress dialog and send the
		// request.
		if (checkNameUserInput(true) && checkIdentityTypeUserInput(true)
				&& checkIdentityNumUserInput(true) && checkAgreementUserInput(true)) {
			showProgressDialog();
			Logger.debug("check result is ok");
			RealNameAuthRequest realNameAuthRequest = new RealNameAuthRequest();
			String name = "";
			if (nameEditText.getEditableText() != null) {
				name = nameEditText.getEditableText().toString().trim();
			}

			realNameAuthRequest.name = name;
			realNameAuthRequest.identityType = String.valueOf(identityType);

			String identityNum = "";
			if (identityNumEditText.getEditableText() != null) {
				identityNum = identityNumEditText.getEditableText().toString().trim();

			}
			realNameAuthRequest.identityNum = identityNum;

			RegisterCallback callback = new RegisterCallback();
			RealNameApi.getInstance().registerRealName(realNameAuthRequest, callback);

		}
	}

	/**
	 * Hides the progress dialog without dismissing it; onDestroy dismisses it.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}

	final void dismissAgreementDialog() {
		if (webViewDialog != null) {
			webViewDialog.hide();
		}
	}


	/**
	 * Dismisses each dialog that was created, so none outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webViewDialog != null) {
			webViewDialog.dismiss();
		}

		if (resultDialog != null) {
			resultDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


}
