package com.prilezo.interfaces;

import com.prilezo.api_utils.models.FeaturedProduct;

/**
 * A tap on a featured product tile.
 */
public interface IProductClick {
    void openProductDetails(FeaturedProduct product);
}
