/*
 * Read-only model of three strings; with no setters, only code that writes the fields directly,
 * such as a JSON parser, can fill it.
 */
package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * A product shown in the featured products row.
 */
public class FeaturedProduct implements Serializable {

    private String productName;
    private String productPhoto;
    private String productUrl;

    public String getProductName() {
        return productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public String getProductUrl() {
        return productUrl;
    }
}
