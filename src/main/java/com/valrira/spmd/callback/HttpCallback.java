/*
 * Turns Retrofit results into two outcomes for subclasses: a parsed body, or an integer code with
 * a message.
 */
package com.valrira.spmd.callback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 2xx 且有内容的返回交给 onSuccess；其他返回以 HTTP 状态码和错误内容里的 msg 交给 onError，
 * 请求失败时以失败原因交给 onError。
 */
public abstract class HttpCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(int code, String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply with no body is treated as an error, so onSuccess always gets a non-null
        // body.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response.body());
            return;
        }
        String msg = response.message();
        try {
            // For an error body of {"msg":"验证码错误"} that text replaces the HTTP status text; a
            // missing msg key keeps the status text.
            msg = new JSONObject(response.errorBody().string()).optString("msg", msg);
        } catch (Exception e) {
            // 错误内容不是 JSON 时用状态说明
        }
        onError(response.code(), msg);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // -1 marks failures where no HTTP reply arrived, apart from real status codes.
        onError(-1, t.getMessage());
    }
}
