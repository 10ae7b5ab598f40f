/*
 * A web page screen that also sets its window title from the title extra, after the parent has
 * loaded jump_url.
 */
package com.valrira.spmd.activity;

import android.os.Bundle;

/**
 * 本地网页：显示 jump_url，标题为 title
 */
public class LoadAssetHtmlActivity extends WebDisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
