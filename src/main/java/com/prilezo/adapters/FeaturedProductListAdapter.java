/*
 * Feeds FeaturedProduct items to a RecyclerView. Each row gets a FeaturedProductViewHolder built
 * from the featured product item layout, and every holder receives the same IProductClick
 * callback. Binding hands the holder the product at that row's position.
 */
package com.prilezo.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.api_utils.models.FeaturedProduct;
import com.prilezo.interfaces.IProductClick;
import com.prilezo.viewholders.FeaturedProductViewHolder;

import java.util.ArrayList;

public class FeaturedProductListAdapter extends RecyclerView.Adapter<FeaturedProductViewHolder> {

    /**
     * Stored as given. Item count and binding both read this list, so it must stay non-null and
     * match what the view has been told.
     */
    private ArrayList<FeaturedProduct> featuredProducts;
    private IProductClick iProductClick;

    public FeaturedProductListAdapter(ArrayList<FeaturedProduct> featuredProducts, IProductClick iProductClick) {
        this.featuredProducts = featuredProducts;
        this.iProductClick = iProductClick;
    }

    @NonNull
    @Override
    public FeaturedProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeaturedProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_featured_product_item, parent, false), iProductClick);
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturedProductViewHolder holder, int position) {
        holder.onBindView(featuredProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return featuredProducts.size();
    }
}
