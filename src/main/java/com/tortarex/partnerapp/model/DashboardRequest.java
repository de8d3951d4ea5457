/*
 * A plain holder of dashboard query fields with a getter and setter for each. Every field is a
 * string, including month, year and offset. Nothing is parsed or checked here, so the format of
 * each value is left to whoever fills it.
 */
package com.tortarex.partnerapp.model;

/** Dashboard query: one page of bookings (offset) and the totals, optionally for one month. */
public class DashboardRequest {
    private String userId;
    private String source;
    private String partnerId;
    private String filterType;
    private String month;
    private String year;
    private String deviceId;
    private String token;
    private String appVersion;
    /**
     * Kept as text, so a page position is sent as whatever string the caller sets.
     */
    private String offset;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Prints only userId, partnerId, offset, filterType, month and year. Source, deviceId, token
     * and appVersion are left out, so a logged request does not show the token.
     */
    @Override
    public String toString() {
        return "DashboardRequest{userId=" + userId + ", partnerId=" + partnerId + ", offset=" + offset
                + ", filterType=" + filterType + ", month=" + month + ", year=" + year + "}";
    }
}
