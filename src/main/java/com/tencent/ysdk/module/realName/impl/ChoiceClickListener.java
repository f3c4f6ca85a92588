/*
 * Handles a pick in a choice dialog by showing the picked string in the given text view. For
 * choice type 1 it also stores the picked index as the activity's identity type and rechecks that
 * input before the dialog is dismissed.
 */
package com.tencent.ysdk.module.realName.impl;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.ysdk.libware.log.Logger;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final RegisterRealNameActivity activity;
    final TextView view;
    final String[] choices;
    final int choiceType;

    ChoiceClickListener(RegisterRealNameActivity activity,
        TextView view,
        String[] _choices,
        int _choiceType) {
        this.activity = activity;
        this.view = view;
        this.choices = _choices;
        this.choiceType = _choiceType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // An index outside the choices array throws here and is only printed, so the type
            // update and the dismissal below still run.
            if (view != null) {
                view.setText(choices[which]);
                Logger.debug("which:" + which + ";conent:" + choices[which]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1: identity type choice
        if (choiceType == 1) {
            activity.identityType = which;
            activity.checkIdentityTypeUserInput(false);
        }
        dialog.dismiss();
    }
}
