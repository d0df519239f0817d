/*
 * Binds a featured product to a grid or list cell: the name goes into a text view and the photo is
 * fetched asynchronously by Picasso, with a progress bar hidden once that load ends. The click
 * listener is set once and opens details for whatever product the most recent bind stored, so the
 * listener and onBindView share the featuredProduct field.
 */
package com.prilezo.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.api_utils.models.FeaturedProduct;
import com.prilezo.interfaces.IProductClick;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FeaturedProductViewHolder extends ViewHolder {

    private ImageView ivProductImage;
    private TextView tvProductName;
    /**
     * Written by onBindView and read by the click listener; null until the first bind.
     */
    private FeaturedProduct featuredProduct;
    private ProgressBar progressBar;

    public FeaturedProductViewHolder(View itemView, final IProductClick iProductClick) {
        super(itemView);
        ivProductImage = itemView.findViewById(R.id.ivProductImage);
        tvProductName = itemView.findViewById(R.id.tvProductName);
        progressBar = itemView.findViewById(R.id.progressBar);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iProductClick != null) iProductClick.openProductDetails(featuredProduct);
            }
        });
    }

    @Override
    public void onBindView(Object data) {
        featuredProduct = (FeaturedProduct) data;
        // Loading starts only for a non-empty photo URL; without one, a recycled row drops the
        // previous product's request and image, and nothing is loading.
        if (!TextUtils.isEmpty(featuredProduct.getProductPhoto())) {
            // Picasso keys the request on the ImageView, so starting a new load on a recycled cell
            // supersedes the one still running for the earlier product.
            Picasso.get()
                    .load(featuredProduct.getProductPhoto())
                    .into(ivProductImage, new Callback() {
                        // Success and error both hide the progress bar, so the spinner stops
                        // whichever way the load ends.
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        } else {
            // Cancelling before clearing the drawable matters: otherwise a slow earlier load could
            // still complete and repaint the image after it was cleared.
            Picasso.get().cancelRequest(ivProductImage);
            ivProductImage.setImageDrawable(null);
            progressBar.setVisibility(View.GONE);
        }
        // The name is set on both paths, after the image work has been started.
        tvProductName.setText(featuredProduct.getProductName());
    }
}
