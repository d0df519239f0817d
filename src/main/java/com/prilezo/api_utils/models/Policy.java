/*
 * Data holder for one insured phone: owner name and address, device identity, payment details, and
 * the server's dates, reference and status values. The owner, device and payment fields have
 * setters, so the app can fill a Policy itself. The dates, reference, coverage, QR image and
 * status values have only getters here.
 */
package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * One insured phone. Field names are the server's JSON keys; it travels between screens as a Serializable extra.
 */
public class Policy implements Serializable {

    private String userDeviceId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String city;
    private String address;
    private String zipcode;
    private String countryCode;
    /**
     * Kept as a string, so leading zeros survive.
     */
    private String imeiNo;
    private String phoneModel;
    private String phone;
    private String cardId;
    private String pin;
    private String transactionId;
    /**
     * The amount is a string, like every other value here except showDivider.
     */
    private String transactionAmount;
    /**
     * Dates are plain strings; this class applies no parsing or format.
     */
    private String registrationDate;
    private String expireDate;
    private String currentDate;
    private String referenceNo;
    private String policyCoverage;
    private String qrCodeImage;
    /**
     * Status values are strings, so callers must compare text rather than test a boolean.
     */
    private String isExpire;
    private String isCancelled;
    /**
     * A primitive, unlike the other fields, so it is never null and defaults to false.
     */
    private boolean showDivider;

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    /**
     * No setter pairs with this getter or with the others down to getIsCancelled, so these values
     * are set only by code that writes the fields directly.
     */
    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getPolicyCoverage() {
        return policyCoverage;
    }

    public String getQrCodeImage() {
        return qrCodeImage;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public String getIsCancelled() {
        return isCancelled;
    }

    /**
     * Returns false unless setShowDivider(true) was called on this instance or the field arrived
     * as true.
     */
    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
