// Stand-in for the Account Kit sign-in SDK (its service is gone): the token a TOKEN-type sign-in
// returns, naming the account (the number or e-mail that was verified).
package com.facebook.accountkit;

public final class AccessToken {
    private final String accountId;
    private final String token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
