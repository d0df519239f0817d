/*
 * Holds the signed-in user's profile as a plain Serializable bean. Names, e-mail and address
 * fields have setters, while id, language, verification flag, insurance count and country are only
 * read. Prefs writes the whole object to JSON with Gson and reads it back, so every field here is
 * saved and restored together.
 */
package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server sends it and Prefs stores it.
 */
public class UserDetails implements Serializable {

    private String userId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    private String city;
    private String address;
    private String zipCode;
    private String languageCode;
    /**
     * Held as a String, not a boolean, and returned exactly as stored.
     */
    private String isVerified;
    /**
     * A primitive int, so it reads 0 when the JSON carries no such field.
     */
    private int insuranceCount;
    private Country country;

    /**
     * This getter and the other read-only ones have no setter here, so only deserialization, such
     * as the Gson read in Prefs.getUserDetails, fills their fields.
     */
    public String getUserId() {
        return userId;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public int getInsuranceCount() {
        return insuranceCount;
    }

    public Country getCountry() {
        return country;
    }
}
