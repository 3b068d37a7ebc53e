/*
 * Shows the about screen: it reveals one of two branding views, attaches an AboutCloseListener to
 * the back text, and fills the version label with "V" plus AppUtils.getVersionName, so a version
 * name of 2.0 reads V2.0.
 */
package com.example.bbqtemperature.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.bbqtemperature.util.AppUtils;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

public class AboutActivity extends BaseActivity {

    // 控件
    private TextView backButton;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Both sides of each equals call are literals, so the first test is false and the second
        // true: ivLogoText is made visible and tvTip keeps the visibility its layout gives it.
        if ("easybbq".equals("bbqgo")) {
            findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
        } else if ("easybbq".equals("easybbq")) {
            findViewById(R.id.ivLogoText).setVisibility(View.VISIBLE);
        }
        // 初始化
        backButton = (TextView) findViewById(R.id.about_back);
        versionText = (TextView) findViewById(R.id.about_vname);
        backButton.setOnClickListener(new AboutCloseListener(this));
        versionText.setText("V" + AppUtils.getVersionName(this));
    }
}
