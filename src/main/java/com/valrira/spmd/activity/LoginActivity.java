/*
 * Runs a phone login screen with two modes, password and SMS code, and shows one of the two
 * layouts at a time. The visible layout decides which request the login button sends. The
 * agreement checkbox is stored in preferences, and the mode switch and login button read that
 * stored value. On a successful login the screen saves the account and user id, registers a push
 * alias and writes the token into the shared TokenStore object, beside the CSRF value fetched when
 * the screen opens. It then opens MainActivity. CaptchaHandler counts down the SMS resend button,
 * and when ServerSwitch is enabled the screen can also change the global API base URL.
 */
package com.valrira.spmd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.spmd.R;
import com.valrira.spmd.baseclass.BaseActivity;
import com.valrira.spmd.baseclass.BaseResponse;
import com.valrira.spmd.bean.CsrfTokenBean;
import com.valrira.spmd.bean.LoginResponseBean;
import com.valrira.spmd.callback.HttpCallback;
import com.valrira.spmd.net.RefreshTokenData;
import com.valrira.spmd.net.TokenStore;
import com.valrira.spmd.utils.AppChannelUtils;
import com.valrira.spmd.utils.KeyboardUtils;
import com.valrira.spmd.utils.PhoneValidator;
import com.valrira.spmd.utils.ServerSwitch;
import com.valrira.spmd.utils.statusbarutil.StatusBarUtil;
import com.valrira.spmd.view.IconTextView;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.lang.ref.WeakReference;

import config.ApiConfig;
import retrofit2.Call;
import storage.SpUtils;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_url_change)
    EditText etUrlChange;
    @BindView(R.id.tv_url_change)
    TextView tvUrlChange;
    @BindView(R.id.tv_login_type)
    TextView tvLoginType;
    @BindView(R.id.tv_change_login_type)
    TextView tvChangeLoginType;
    @BindView(R.id.itv_right)
    IconTextView itvRight;
    @BindView(R.id.ll_change_login_type)
    LinearLayout llChangeLoginType;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.itv_delete)
    IconTextView itvDelete;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.ll_password_login)
    LinearLayout llPasswordLogin;
    @BindView(R.id.et_second_phone)
    EditText etSecondPhone;
    @BindView(R.id.itv_second_delete)
    IconTextView itvSecondDelete;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.tv_send_captcha)
    TextView tvSendCaptcha;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.fl_login)
    FrameLayout flLogin;
    @BindView(R.id.layout_login)
    LinearLayout layoutLogin;
    @BindView(R.id.ll_verify_login)
    LinearLayout llVerifyLogin;
    @BindView(R.id.tv_police_agreement)
    TextView tvPolicy;
    @BindView(R.id.cb_user_agreement)
    CheckBox cbAgreement;

    private boolean loggingIn = false;
    private WeakReference<LoginActivity> activityRef;
    /**
     * Runs the once-per-second resend countdown. It is created in initViews, so it is null before
     * that call, and onDestroy clears its pending messages.
     */
    private CaptchaHandler captchaHandler;
    /**
     * Seconds shown on the resend button. Each tick decrements before showing, so starting at 61
     * the first label reads 60, and the value is put back to 61 when the countdown ends.
     */
    private int countdown = 61;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {

        StatusBarUtil.setColor(this,  Color.WHITE);

        // The handler is built here, before initListeners registers the send-captcha click whose
        // success callback posts to it.
        activityRef = new WeakReference<>(this);
        captchaHandler = new CaptchaHandler(activityRef);
        setLightStatusBar(true);
        // spaceFilter is an instance field initializer, so it already holds its filter here even
        // though it is declared further down the class.
        etPassword.setFilters(new InputFilter[]{spaceFilter}); //密码框禁止空格
        // The toggle's text names the server in use, and its click handler reads that text to
        // decide the next state, so the text set here must match the strings it compares.
        if (ServerSwitch.isSwitchEnabled()) {
            if (ServerSwitch.isTestServer()) {
                tvUrlChange.setText("测试服");
            } else {
                tvUrlChange.setText("正式服");
            }
            tvUrlChange.setVisibility(View.VISIBLE);
            etUrlChange.setVisibility(View.VISIBLE);
        } else {
            tvUrlChange.setVisibility(View.GONE);
            etUrlChange.setVisibility(View.GONE);
        }
        // Restores the tick saved by the checkbox listener. The key must match the one read by the
        // mode switch and the login button.
        if (SpUtils.getBoolean(mContext, "IS_AGREE_USERAGREEMRNT")) {
            cbAgreement.setChecked(true);
        }
    }

    @Override
    public void initData() {
        // An account passed in the intent extras wins over the saved one. Either way both phone
        // boxes are filled, so switching modes keeps the number.
        String account = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                account = bundle.getString("account");
            }
        }
        if (TextUtils.isEmpty(account)) {
            String phoneSaved = SpUtils.getString(mContext, "account");
            //判断ACCOUNT为空
            if (!phoneSaved.equals("0")) {
                etPhone.setText(phoneSaved);
                etSecondPhone.setText(phoneSaved);
                etPassword.requestFocus();
            } else {
                flLogin.setEnabled(false);
            }
        } else {
            etPhone.setText(account);
            etSecondPhone.setText(account);
            etPassword.requestFocus();
        }
        // The result is merged into the shared RefreshTokenData, which the login callbacks later
        // read back before adding the token.
        fetchCsrfToken();
    }

    @Override
    public void initListeners() {
        // Saves each change at once, because the mode switch and the login button read the
        // preference rather than the checkbox itself.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SpUtils.putBoolean(mContext, "IS_AGREE_USERAGREEMRNT", true);
                } else {
                    SpUtils.putBoolean(mContext, "IS_AGREE_USERAGREEMRNT", false);
                }
            }
        });

        // Both phone watchers set the same login button, so its enabled state follows whichever
        // box was edited last, even while that box's layout is hidden.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean valid = PhoneValidator.getInstance().isMobileNumber(etPhone.getText().toString());
                if (valid) {
                    flLogin.setEnabled(true);
                } else {
                    flLogin.setEnabled(false);
                }
            }
        });
        etSecondPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean valid = PhoneValidator.getInstance().isMobileNumber(etSecondPhone.getText().toString());
                if (valid) {
                    flLogin.setEnabled(true);
                } else {
                    flLogin.setEnabled(false);
                }
            }
        });
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of -1 opens the privacy policy from the app's assets in
                // LoadAssetHtmlActivity. Any other value opens the online page in WebDisActivity.
                if (AppChannelUtils.getNetworkType(mContext) == -1) {
                    Intent intent = new Intent(mContext, LoadAssetHtmlActivity.class);
                    intent.putExtra("jump_url", "file:///android_asset/second-grade-mathematics.html");
                    intent.putExtra("title", "隐私保护政策");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebDisActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("jump_url", "https://www.learning.example/policy/second-grade-mathematics.html");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UseAgreementActivity.class);
                startActivity(intent);
            }
        });
        itvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also disables login directly, instead of relying on the
                // validator's verdict on empty text.
                etPhone.setText("");
                flLogin.setEnabled(false);
            }
        });
        itvSecondDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSecondPhone.setText("");
                flLogin.setEnabled(false);
            }
        });
        // The visibility of llPasswordLogin is the only record of the current mode. Switching
        // copies a non-empty number from the box being left into the other box and puts the cursor
        // at its end. Nothing changes until the agreement is accepted.
        llChangeLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = SpUtils.getBoolean(mContext, "IS_AGREE_USERAGREEMRNT");
                if (isCheck) {
                    if (llPasswordLogin.getVisibility() == View.VISIBLE) {
                        tvChangeLoginType.setText("切换密码登录");
                        tvLoginType.setText("当前为验证码登录模式");
                        String phone = etPhone.getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            etSecondPhone.setText(phone);
                            etSecondPhone.setSelection(phone.length());
                        }
                        llPasswordLogin.setVisibility(View.GONE);
                        llVerifyLogin.setVisibility(View.VISIBLE);
                    } else {
                        tvChangeLoginType.setText("切换验证码登录");
                        tvLoginType.setText("当前为密码登录模式");
                        String phone = etSecondPhone.getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            etPhone.setText(phone);
                            etPhone.setSelection(phone.length());
                        }
                        llPasswordLogin.setVisibility(View.VISIBLE);
                        llVerifyLogin.setVisibility(View.GONE);
                    }
                } else {
                    hideKeyboard();
                    Toast.makeText(mContext, "请先勾选用户协议和隐私保护政策", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvUrlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the test label moves to production and one on the production label
                // moves to test. In both cases the base URL becomes the typed text, or the fixed
                // default when the box is empty.
                if (tvUrlChange.getText().toString().equals("测试服")) {
                    tvUrlChange.setText("正式服");
                    if (!TextUtils.isEmpty(etUrlChange.getText())) {
                        ApiConfig.baseUrl = etUrlChange.getText().toString();
                    } else {
                        ApiConfig.baseUrl = "http://api.learning.example/";
                    }
                    ServerSwitch.setTestServer(false);
                } else if (tvUrlChange.getText().toString().equals("正式服")) {
                    tvUrlChange.setText("测试服");
                    if (!TextUtils.isEmpty(etUrlChange.getText())) {
                        ApiConfig.baseUrl = etUrlChange.getText().toString();
                    } else {
                        ApiConfig.baseUrl = "http://api.learning.example/";
                    }
                    ServerSwitch.setTestServer(true);
                }
            }
        });
        etUrlChange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke overwrites the global base URL with the box's current text,
                // independently of the toggle above.
                ApiConfig.baseUrl = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        flLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement preference is checked before any request is made. The visible
                // layout then picks password or SMS login.
                boolean isCheck = SpUtils.getBoolean(mContext, "IS_AGREE_USERAGREEMRNT");
                if (isCheck) {
                    if (llPasswordLogin.getVisibility() == View.VISIBLE) {
                        loginWithPassword();
                    } else {
                        loginWithCaptcha();
                    }
                } else {
                    hideKeyboard();
                    Toast.makeText(mContext, "请先勾选用户协议和隐私保护政策", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvSendCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCaptcha();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus may return null when no view has focus, and hiding needs that view's
        // window token, so both are checked first.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Validates the number in the second phone box. The button is made unclickable before the
     * request, so repeated taps cannot send twice while it is in flight. Success keeps it disabled
     * and starts the countdown; a non-zero code or an error restores the retry text, colour and
     * clickability.
     */
    private void sendCaptcha() {
        boolean valid = PhoneValidator.getInstance().checkMobileNumber(etSecondPhone.getText().toString(), mContext);
        if (!valid) {
            return;
        }
        tvSendCaptcha.setClickable(false);
        mAPIService.postSMSCode(etSecondPhone.getText().toString()).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                if (response.getCode() == 0) {
                    tvSendCaptcha.setClickable(false);
                    // The first tick arrives one second later, and CaptchaHandler reposts itself
                    // until the count reaches zero.
                    captchaHandler.sendEmptyMessageDelayed(1, 1000);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    tvSendCaptcha.setText("重新获取");
                    tvSendCaptcha.setTextColor(Color.parseColor("#2966FF"));
                    tvSendCaptcha.setClickable(true);
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                tvSendCaptcha.setText("重新获取");
                tvSendCaptcha.setTextColor(Color.parseColor("#2966FF"));
                tvSendCaptcha.setClickable(true);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginWithCaptcha() {
        showLoadWindow("登录中...");
        String channelName = AnalyticsConfig.getChannel(this);
        // Sends the phone number and typed code, plus the channel name from the analytics config.
        // The remaining arguments are fixed values.
        mAPIService.postReg(
                etSecondPhone.getText().toString(),
                etCaptcha.getText().toString(),
                "!",
                channelName,
                488)
                .enqueue(new HttpCallback<BaseResponse<LoginResponseBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<LoginResponseBean>> call, BaseResponse<LoginResponseBean> response) {
                        hideLoadWindow();
                        if (response.getCode() == 0) {
                            KeyboardUtils.hideSoftInput(etCaptcha, mContext);

                            // The number is saved so that initData can prefill it the next time
                            // the screen opens.
                            SpUtils.putString(mContext, "account", etSecondPhone.getText().toString());

                            LoginResponseBean bean = response.getData();
                            int jifen = bean.getCridits();
                            // Credits above zero are appended to the success toast; for example, 5
                            // credits give "登录成功,+5积分".
                            if (jifen > 0) {
                                Toast.makeText(mContext, "登录成功,+" + jifen + "积分", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                            }

                            String loginToken = bean.getToken();
                            final String cjktId = bean.getUser_id();

                            // Links this device's push registration to the user id under the alias
                            // type cjkt_id. The result is only logged and does not hold up
                            // navigation.
                            PushAgent.getInstance(mContext).addAlias(cjktId, "cjkt_id", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    Log.i("TAG", "addAlias是否成功" + isSuccess);
                                }
                            });

                            //存储用户id
                            SpUtils.putString(mContext, "USER_ID", cjktId);

                            // Reading, changing and storing back the same object keeps the CSRF
                            // value written by fetchCsrfToken while adding the login token.
                            RefreshTokenData refreshTokenData = TokenStore.getTokenStore().getRefreshTokenData();
                            refreshTokenData.setToken(loginToken);
                            TokenStore.getTokenStore().setRefreshTokenData(refreshTokenData);

                            Intent intent = new Intent(mContext, MainActivity.class);
                            // newUser is true only when the server reports exactly one total
                            // login.
                            intent.putExtra("newUser", bean.getTotal_login_times() == 1);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoadWindow();
                        Toast.makeText(mContext, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * As a static nested class it holds no implicit outer reference. It takes the activity out of
     * the weak reference once, when built, and on each message with what equal to 1 it updates
     * countdown and tvSendCaptcha.
     */
    private static class CaptchaHandler extends Handler {

        private final LoginActivity activity;

        CaptchaHandler(WeakReference<LoginActivity> activityRef) {
            activity = activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements and then shows the value, so starting from 61 the labels run
            // 60, 59 and down to 0, about 61 seconds in all. At 0 the label, colour, clickability
            // and count are reset instead of reposting.
            if (activity != null && msg.what == 1) {
                activity.countdown--;
                activity.tvSendCaptcha.setTextColor(Color.parseColor("#999999"));
                activity.tvSendCaptcha.setText(activity.countdown + "秒后重新获取");

                if (activity.countdown > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    activity.tvSendCaptcha.setText("重新获取");
                    activity.tvSendCaptcha.setTextColor(Color.parseColor("#2966FF"));
                    activity.tvSendCaptcha.setClickable(true);
                    activity.countdown = 61;
                }
            }
        }
    }

    /**
     * Errors are ignored, so a failed fetch leaves the stored CSRF value unchanged.
     */
    private void fetchCsrfToken() {
        mAPIService.getCsrfToken().enqueue(new HttpCallback<BaseResponse<CsrfTokenBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<CsrfTokenBean>> call, BaseResponse<CsrfTokenBean> response) {
                String csrf_token = response.getCsrf_token();
                RefreshTokenData refreshTokenData = TokenStore.getTokenStore().getRefreshTokenData();
                refreshTokenData.setCsrf_code_value(csrf_token);
                TokenStore.getTokenStore().setRefreshTokenData(refreshTokenData);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Under the InputFilter contract, returning null keeps the inserted text and a
            // returned sequence replaces it. Pasting "ab c" therefore inserts "abc", and a typed
            // space inserts nothing.
            if (source.toString().contains(" ")) {
                return source.subSequence(start, end).toString().replace(" ", "");
            } else {
                return null;
            }
        }
    };

    /**
     * 用户名 密码登录
     */
    private void loginWithPassword() {
        showLoadWindow("登录中...");
        // Sends the phone box as the username together with the password; the three trailing
        // arguments are left null.
        mAPIService.postUserNameLogin("android",
                "username",
                etPhone.getText().toString(),
                etPassword.getText().toString(),
                null,
                null,
                null).enqueue(new HttpCallback<BaseResponse<LoginResponseBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<LoginResponseBean>> call, BaseResponse<LoginResponseBean> response) {
                hideLoadWindow();
                // A non-zero code shows the server message and leaves the user on this screen with
                // nothing stored.
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(etPassword, mContext);
                SpUtils.putString(mContext, "account", etPhone.getText().toString());
                LoginResponseBean bean = response.getData();

                int jifen = bean.getCridits();
                if (jifen > 0) {
                    Toast.makeText(mContext, "登录成功,+" + jifen + "积分", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                }
                String loginToken = bean.getToken();
                String cjktId = bean.getUser_id();
                PushAgent.getInstance(mContext).addAlias(cjktId, "cjkt_id", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i("TAG", "addAlias是否成功" + isSuccess);
                    }
                });
                //存储用户id
                SpUtils.putString(mContext, "USER_ID", cjktId);
                // Same read, change and store-back as the SMS path, so the CSRF value stays in
                // place.
                RefreshTokenData refreshTokenData = TokenStore.getTokenStore().getRefreshTokenData();
                refreshTokenData.setToken(loginToken);
                TokenStore.getTokenStore().setRefreshTokenData(refreshTokenData);
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("newUser", bean.getTotal_login_times() == 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                hideLoadWindow();
            }
        });
    }

    @Override
    public void onResume() {
        // Page start and end are paired with resume and pause, so the analytics agent times each
        // visible period of this screen.
        MobclickAgent.onPageStart("LoginScreen");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("LoginScreen");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so no countdown tick touches this screen
        // after it is destroyed.
        captchaHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
