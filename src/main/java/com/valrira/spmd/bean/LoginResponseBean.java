/*
 * Login or registration payload carried in BaseResponse.data. It holds the cridits count, token,
 * user id string and total login count.
 */
package com.valrira.spmd.bean;

public class LoginResponseBean {
    private int cridits;
    private String token;
    private String user_id;
    private int total_login_times;

    public int getCridits() {
        return cridits;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getTotal_login_times() {
        return total_login_times;
    }
}
