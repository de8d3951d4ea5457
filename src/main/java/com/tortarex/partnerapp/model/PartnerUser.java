/*
 * A plain bean of the partner's identity, device and app details, with one getter and setter per
 * field and no other logic. Setters store whatever they are given, null included, without trimming
 * or checks. Every field is a string except partnerType, which is an int.
 */
package com.tortarex.partnerapp.model;

/** The signed-in partner as sent to login and registerPartner. */
public class PartnerUser {
    private String authCode;
    private String appType;
    private String deviceInfo;
    /**
     * The mobile number is kept as a string, so leading zeros or a plus sign stay as typed.
     */
    private String mobile;
    /**
     * partnerName and name are separate fields, each with its own accessor pair.
     */
    private String partnerName;
    private String location;
    private String name;
    private String orgId;
    private String version;
    /**
     * This is the only primitive field. A new object holds 0 here, never null, so partnerType has
     * a value even when no setter ran; LoginResponse treats 0 as no partner type yet.
     */
    private int partnerType;
    /**
     * The device fields from here to androidId, and deviceModel and deviceName below, are separate
     * strings; none is built from another in this class.
     */
    private String deviceType;
    private String deviceId;
    private String partnerId;
    private String androidId;
    /**
     * Latitude and longitude are stored as text, so no number parsing or range check happens here.
     */
    private String latitude;
    private String longitude;
    /**
     * appVersion and version are two independent fields; setting one leaves the other as it was.
     */
    private String appVersion;
    private String fcmToken;
    private String deviceModel;
    private String deviceName;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
