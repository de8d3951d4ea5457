/*
 * A plain holder of the sign-up answers: every field is a string with its own getter and setter,
 * and there are no checks. ChemistInfoFragment fills businessName, registrationNumber and
 * gstNumber from the step-2 form. It requires name, mobile and businessName to be non-empty before
 * sending, and it does not set the other fields itself.
 */
package com.tortarex.partnerapp.model;

/** What the sign-up steps collect; sent to the backend on Register. */
public class RegisterationInfo {
    /**
     * Name and mobile must be non-empty when Register is tapped, or ChemistInfoFragment stops with
     * a toast.
     */
    private String name;
    private String mobile;
    private String email;
    private String address;
    private String city;
    private String pincode;
    /**
     * Coordinates are stored as text, so nothing here parses them or checks their range.
     */
    private String latitude;
    private String longitude;
    /**
     * An empty business name blocks registration, while registrationNumber and gstNumber may stay
     * empty.
     */
    private String businessName;
    private String registrationNumber;
    private String gstNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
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

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }
}
