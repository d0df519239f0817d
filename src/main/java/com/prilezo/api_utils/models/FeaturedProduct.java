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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }
}
