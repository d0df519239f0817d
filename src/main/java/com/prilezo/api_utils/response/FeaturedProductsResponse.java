/*
 * Reply whose "result" array Gson maps into the featuredProducts list, with the other fields
 * inherited from StatusMessage. The list stays null when the key is absent from the JSON.
 */
package com.prilezo.api_utils.response;

import com.google.gson.annotations.SerializedName;
import com.prilezo.api_utils.models.FeaturedProduct;
import com.prilezo.api_utils.models.StatusMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedProductsResponse extends StatusMessage implements Serializable {

    @SerializedName("result")
    private ArrayList<FeaturedProduct> featuredProducts;

    public ArrayList<FeaturedProduct> getFeaturedProducts() {
        return featuredProducts;
    }

    public void setFeaturedProducts(ArrayList<FeaturedProduct> featuredProducts) {
        this.featuredProducts = featuredProducts;
    }
}
