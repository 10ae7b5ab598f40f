/*
 * Declares the HTTP endpoints as a Retrofit interface and builds the working instance. create adds
 * an OkHttp interceptor that, on each request, moves the URL onto ApiConfig.baseUrl and adds
 * headers taken from TokenStore. Both are read at send time, so changing the base URL or replacing
 * the token data affects the next request without rebuilding the client.
 */
package com.valrira.spmd.net;

import android.os.Handler;
import android.os.Looper;

import com.valrira.spmd.baseclass.BaseResponse;
import com.valrira.spmd.bean.CsrfTokenBean;
import com.valrira.spmd.bean.LoginResponseBean;

import java.io.IOException;

import config.ApiConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APIService {

    @GET("csrf_token")
    Call<BaseResponse<CsrfTokenBean>> getCsrfToken();

    /**
     * Uses the raw BaseResponse type: only code and msg matter here, and data is left untyped.
     */
    @FormUrlEncoded
    @POST("sms_code")
    Call<BaseResponse> postSMSCode(@Field("phone") String phone);

    /**
     * 验证码登录，未注册的手机号同时注册
     */
    @FormUrlEncoded
    @POST("register")
    Call<BaseResponse<LoginResponseBean>> postReg(@Field("phone") String phone,
                                                  @Field("code") String code,
                                                  @Field("password") String password,
                                                  @Field("channel") String channel,
                                                  @Field("app_id") int appId);

    /**
     * Retrofit leaves null field values out of the form, so unused ones such as openid can be
     * passed as null.
     */
    @FormUrlEncoded
    @POST("login")
    Call<BaseResponse<LoginResponseBean>> postUserNameLogin(@Field("client") String client,
                                                            @Field("type") String type,
                                                            @Field("username") String username,
                                                            @Field("password") String password,
                                                            @Field("code") String code,
                                                            @Field("openid") String openid,
                                                            @Field("unionid") String unionid);

    /**
     * 每个请求都发往发出时的 ApiConfig.baseUrl（登录页可切换服务器），并带上保存的 csrf 和 token；
     * 回调在主线程执行。
     */
    static APIService create() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl baseUrl = HttpUrl.parse(ApiConfig.baseUrl);
            if (baseUrl == null) {
                // An IOException thrown from the interceptor makes the call fail, which reaches
                // Callback.onFailure.
                throw new IOException("服务器地址无效：" + ApiConfig.baseUrl);
            }
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().url(baseUrl.resolve(request.url().encodedPath().substring(1)));
            // Read on each request, and each header is added only when its value is non-null.
            RefreshTokenData tokenData = TokenStore.getTokenStore().getRefreshTokenData();
            if (tokenData.getCsrf_code_value() != null) {
                builder.header("X-CSRF-TOKEN", tokenData.getCsrf_code_value());
            }
            if (tokenData.getToken() != null) {
                builder.header("token", tokenData.getToken());
            }
            return chain.proceed(builder.build());
        }).build();
        // Replies are posted to the main looper, so callbacks can touch views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                // 只占位，真正的地址由上面的拦截器换成 ApiConfig.baseUrl
                .baseUrl("http://localhost/")
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
