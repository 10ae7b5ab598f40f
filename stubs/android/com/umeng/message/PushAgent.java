package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's push SDK, not the real one: a push service that commands devices is not
 * rebuilt here. Only what the app calls: it keeps each alias by its type and answers the callback.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "alias " + alias + " kept as " + type);
    }
}
