package com.prilezo.interfaces;

import com.prilezo.api_utils.models.Country;

/**
 * A tap on a country row.
 */
public interface ISelectCountry {
    void selectCountry(Country country);
}
