package com.valrira.spmd.activity;

import android.app.Activity;

/**
 * 在线练习页：属于整个应用的其他部分，这里只是登录页和列表会打开的空白页面
 */
public class ExerciseOnlineActivity extends Activity {
}
