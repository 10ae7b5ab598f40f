package com.umeng.message;

/**
 * Stand-in for Umeng's push SDK (see PushAgent): the callback of addAlias.
 */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
