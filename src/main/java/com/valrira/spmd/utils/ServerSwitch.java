/*
 * Keeps the chosen server in a static field that lasts for the process. Boolean.getBoolean reads
 * the property on each call and is true only for "true", ignoring case.
 */
package com.valrira.spmd.utils;

/**
 * 登录页的服务器切换，给测试人员用：以 -Dspmd.server_switch=true 运行时才显示
 */
public class ServerSwitch {
    private static boolean testServer;

    public static boolean isSwitchEnabled() {
        return Boolean.getBoolean("spmd.server_switch");
    }

    public static boolean isTestServer() {
        return testServer;
    }

    public static void setTestServer(boolean isTestServer) {
        testServer = isTestServer;
    }
}
