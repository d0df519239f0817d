/*
 * Server reply that adds a list of Country entries to the inherited status message; getCountries
 * returns that list itself, not a copy.
 */
package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.Country;
import com.prilezo.api_utils.models.StatusMessage;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The countries a user can pick.
 */
public class CountryResponse extends StatusMessage implements Serializable {

    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
