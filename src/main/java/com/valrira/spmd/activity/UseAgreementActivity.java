/*
 * Shows the agreement string resource in a padded TextView inside a ScrollView, both built in code
 * with no layout file.
 */
package com.valrira.spmd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrira.spmd.R;

/**
 * 用户协议
 */
public class UseAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
        TextView textView = new TextView(this);
        // Padding is given in raw pixels, not dp.
        textView.setPadding(40, 40, 40, 40);
        textView.setText(R.string.user_agreement);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
