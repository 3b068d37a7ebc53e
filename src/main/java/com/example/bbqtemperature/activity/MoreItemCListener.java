/*
 * Opens a mail chooser for feedback, picking the recipient from the stored pin_code and filling a
 * subject built from app, device and thermometer details in the owner's preferences.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.example.bbqtemperature.util.AppUtils;

import qlnet.com.easybbq.R;

/**
 * 邮件反馈
 */
class MoreItemCListener implements View.OnClickListener {
    final MoreActivitynew owner;

    MoreItemCListener(MoreActivitynew activitynew) {
        this.owner = activitynew;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String pinCode = owner.prefs.getString("pin_code", "");
        // A pin code starting with 001 uses the fixed address; any other code, including the empty
        // default, uses the email string resource.
        if (pinCode.startsWith("001")) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{owner.getString(R.string.email)});
        }
        StringBuilder subject = new StringBuilder();
        // The pieces are joined in order; with PROBE_COUNT 4, mainVersions 1 and secondVersions 3
        // the tail reads 4X V1.3, and missing keys give -1X V0.0.
        subject.append(owner.getResources().getString(R.string.ui_email_subject))
                .append(": ")
                .append(owner.getResources().getString(R.string.app_name))
                .append(" V")
                .append(AppUtils.getVersionName(owner))
                .append(" ")
                .append(Build.BRAND).append(" ")
                .append(Build.MODEL)
                .append(" Android ")
                .append(Build.VERSION.RELEASE)
                .append(" iBBQ ")
                .append(owner.prefs.getInt("PROBE_COUNT", -1))
                .append("X V")
                .append(owner.prefs.getInt("mainVersions", 0))
                .append(".").append(owner.prefs.getInt("secondVersions", 0));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
        intent.putExtra(Intent.EXTRA_TEXT, owner.getResources().getString(R.string.ui_email_text));
        // The message/rfc822 type makes the chooser offer apps that handle email messages.
        intent.setType("message/rfc822");
        Intent chooser = Intent.createChooser(intent, owner.getResources().getString(R.string.ui_email_select_mail_client));
        owner.startActivity(chooser);
    }
}
