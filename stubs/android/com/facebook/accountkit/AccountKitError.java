// Stand-in for the Account Kit sign-in SDK (its service is gone): why a sign-in failed, a type with
// its general message plus the screen's own detail (e.g. "Please enter a phone number").
package com.facebook.accountkit;

public final class AccountKitError {
    public enum Type {
        INVALID_INPUT("Invalid input");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;
    private final String detail;

    public AccountKitError(Type errorType, String detail) {
        this.errorType = errorType;
        this.detail = detail;
    }

    public Type getErrorType() {
        return errorType;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return errorType + ": " + errorType.getMessage() + (detail == null ? "" : " (" + detail + ")");
    }
}
