/*
 * Serializable model of a country. Its selected flag is rewritten by CountryListActivity for every
 * loaded country and travels with the object in the result extra.
 */
package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * A country with its dial code; selected marks the one ticked in the country list.
 */
public class Country implements Serializable {

    private String name;
    private String countryCode;
    private String phoneCode;
    /**
     * Defaults to false; CountryListActivity sets it to true only for the country whose code
     * matches the one passed in.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
