/*
 * Loads the country list once in onCreate, ticks each country whose code matches the
 * COUNTRY_OBJECT extra, and fills a shared list that the adapter displays. The adapter calls
 * selectCountry on a tap, which returns that country in the result intent under the same key and
 * closes the screen.
 */
package com.prilezo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.adapters.CountryListAdapter;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Country;
import com.prilezo.api_utils.response.CountryResponse;
import com.prilezo.interfaces.ISelectCountry;
import com.prilezo.utils.Common;

import java.util.ArrayList;

/**
 * Lists the countries with the one passed in ticked; a tap returns the picked one as
 * COUNTRY_OBJECT.
 */
public class CountryListActivity extends BaseActivity implements ISelectCountry {
    /**
     * The same list instance is given to the adapter; it is filled in place and never reassigned,
     * so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private CountryListAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        setToolbarWithBackButtonAndTitle(getString(R.string.select_country));
        progressBar = findViewById(R.id.progressBar);
        RecyclerView rvCountries = findViewById(R.id.rvCountries);
        adapter = new CountryListAdapter(countries, this);
        rvCountries.setLayoutManager(new LinearLayoutManager(this));
        rvCountries.setAdapter(adapter);
        // The extra may be absent; getCountries then ticks no country.
        getCountries((Country) getIntent().getSerializableExtra("COUNTRY_OBJECT"));
    }

    private void getCountries(final Country selectedCountry) {
        if (Common.isOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            DataManager.getCountryList(new ResultListener<CountryResponse>() {
                @Override
                public void success(CountryResponse response) {
                    progressBar.setVisibility(View.GONE);
                    // A null response or a null list leaves the list empty, with the progress bar
                    // already hidden.
                    if (response != null && response.getCountries() != null) {
                        for (Country country : response.getCountries()) {
                            // Matched by country code rather than by object, since the passed
                            // country is not one of the freshly loaded ones; a passed code of "US"
                            // ticks only the row whose code is "US" and clears the flag on all
                            // others.
                            country.setSelected(selectedCountry != null && country.getCountryCode().equals(selectedCountry.getCountryCode()));
                        }
                        // Appended rather than replaced; the list starts empty and is loaded once
                        // per onCreate.
                        countries.addAll(response.getCountries());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    Common.showError(CountryListActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    @Override
    public void selectCountry(Country country) {
        // The returned object carries the selected flag as set while loading.
        setResult(RESULT_OK, new Intent().putExtra("COUNTRY_OBJECT", country));
        finish();
    }
}
