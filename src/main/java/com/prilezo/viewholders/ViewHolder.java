/*
 * Base holder letting one adapter bind any row type: each subclass casts the untyped item to its
 * own model.
 */
package com.prilezo.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(Object data);
}
