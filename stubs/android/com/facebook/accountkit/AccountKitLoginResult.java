// Stand-in for the Account Kit sign-in SDK (its service is gone): the outcome that AccountKitActivity
// returns under RESULT_KEY: an authorization code or an access token, an error, or cancelled.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccessToken accessToken;
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, String authorizationCode,
            AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
        dest.writeString(accessToken == null ? null : accessToken.getToken());
        dest.writeString(authorizationCode);
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeString(error == null ? null : error.getDetail());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String accountId = in.readString();
            String token = in.readString();
            String code = in.readString();
            String errorType = in.readString();
            String errorDetail = in.readString();
            boolean cancelled = in.readInt() == 1;
            return new AccountKitLoginResult(
                    accountId == null ? null : new AccessToken(accountId, token),
                    code,
                    errorType == null ? null
                            : new AccountKitError(AccountKitError.Type.valueOf(errorType), errorDetail),
                    cancelled);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
