/*
 * A single shared validator for mainland mobile numbers, in a silent form and in a form that shows
 * a toast.
 */
package com.valrira.spmd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class PhoneValidator {
    private static final PhoneValidator instance = new PhoneValidator();

    public static PhoneValidator getInstance() {
        return instance;
    }

    /**
     * 11 位大陆手机号
     */
    public boolean isMobileNumber(String phone) {
        // matches needs the whole string: 1, then a digit from 3 to 9, then nine digits, 11 digits
        // in all. "13812345678" passes, while "12812345678" and a 10-digit number fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 号码为空或不正确时提示原因
     */
    public boolean checkMobileNumber(String phone, Context context) {
        // isEmpty catches both null and "", so the second check only sees non-empty text.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isMobileNumber(phone)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
