/*
 * Shows a list of Country objects in a RecyclerView: each row inflates the country list item
 * layout into a CountryViewHolder, which gets the shared ISelectCountry callback and is then bound
 * to the country at its position.
 */
package com.prilezo.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.api_utils.models.Country;
import com.prilezo.interfaces.ISelectCountry;
import com.prilezo.viewholders.CountryViewHolder;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    /**
     * Held by reference and not copied, so changes to the caller's list appear only after the
     * caller notifies the adapter.
     */
    private ArrayList<Country> countries;
    private ISelectCountry iSelectCountry;

    public CountryListAdapter(ArrayList<Country> countries, ISelectCountry iSelectCountry) {
        this.countries = countries;
        this.iSelectCountry = iSelectCountry;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_list_item, parent, false), iSelectCountry);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.onBindView(countries.get(position));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
