/*
 * Binds Language entries to rows built from the language item layout, each held by a LanguageVH
 * that receives one shared click listener. The adapter is typed on the base ViewHolder and calls
 * its onBindView with the language at each position.
 */
package com.prilezo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.models.Language;
import com.prilezo.viewholders.LanguageVH;
import com.prilezo.viewholders.ViewHolder;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<ViewHolder> {
    private ArrayList<Language> languageArrayList;
    private View.OnClickListener onClickListener;

    public LanguageAdapter(ArrayList<Language> languageArrayList, View.OnClickListener onClickListener) {
        this.languageArrayList = languageArrayList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageVH(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindView(languageArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return languageArrayList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView only hands a recycled holder back to the
     * same position, and holders are not shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
