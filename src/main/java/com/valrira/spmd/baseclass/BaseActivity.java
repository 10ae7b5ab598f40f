/*
 * Base for screens. Every instance shares one static APIService, exposed to subclasses as
 * mAPIService. Subclasses supply a layout id and three setup hooks, which onCreate calls in a
 * fixed order. It can also switch status-bar icons between dark and light and show or hide one
 * progress dialog.
 */
package com.valrira.spmd.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.valrira.spmd.net.APIService;

/**
 * 页面基类：设置布局、绑定控件，再依次调用 initViews、initData、initListeners。
 */
public abstract class BaseActivity extends Activity {
    /**
     * 所有页面共用一个接口服务（和它的连接池）
     */
    private static final APIService apiService = APIService.create();
    protected Context mContext;
    protected APIService mAPIService;
    private ProgressDialog loadWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAPIService = apiService;
        // ButterKnife.bind must come after setContentView so the views exist, and the init hooks
        // run after binding so they can use bound fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    /**
     * 状态栏图标是否用深色（浅色状态栏上才看得清）
     */
    public void setLightStatusBar(boolean light) {
        View decorView = getWindow().getDecorView();
        // Keeps the other flags: OR sets only the light-icon bit, and AND with its complement
        // clears only that bit.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public void showLoadWindow(String text) {
        // Each call stores the newest dialog, and hideLoadWindow dismisses only that one.
        loadWindow = ProgressDialog.show(this, null, text);
    }

    public void hideLoadWindow() {
        // With no dialog shown yet the field is null, and the call does nothing.
        if (loadWindow != null) {
            loadWindow.dismiss();
        }
    }
}
