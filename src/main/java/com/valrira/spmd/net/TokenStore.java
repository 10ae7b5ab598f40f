/*
 * Process-wide holder of the RefreshTokenData that the interceptor reads on every request.
 * Replacing it with setRefreshTokenData takes effect from the next request.
 */
package com.valrira.spmd.net;

public class TokenStore {
    private static final TokenStore tokenStore = new TokenStore();
    private RefreshTokenData refreshTokenData = new RefreshTokenData();

    public static TokenStore getTokenStore() {
        return tokenStore;
    }

    public RefreshTokenData getRefreshTokenData() {
        return refreshTokenData;
    }

    public void setRefreshTokenData(RefreshTokenData refreshTokenData) {
        this.refreshTokenData = refreshTokenData;
    }
}
