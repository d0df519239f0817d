/*
 * Shows one country row with its name and phone code, painting the selected entry in the primary
 * colour with a visible tick, and the others in black with the tick hidden. The click listener is
 * attached once in the constructor and reads the country field, so each click reports whichever
 * country the latest onBindView stored.
 */
package com.prilezo.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilezo.R;
import com.prilezo.api_utils.models.Country;
import com.prilezo.interfaces.ISelectCountry;
import com.prilezo.utils.MyApplication;

public class CountryViewHolder extends ViewHolder {

    private TextView tvCountryName, tvPhoneCode;
    private ImageView ivTick;
    /**
     * Replaced on every bind; before the first bind it is null, and a click would hand null to the
     * callback.
     */
    private Country country;

    public CountryViewHolder(View itemView, final ISelectCountry iSelectCountry) {
        super(itemView);
        tvCountryName = itemView.findViewById(R.id.tvCountryName);
        tvPhoneCode = itemView.findViewById(R.id.tvPhoneCode);
        ivTick = itemView.findViewById(R.id.ivTick);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the row simply ignores clicks.
                if (iSelectCountry != null) iSelectCountry.selectCountry(country);
            }
        });
    }

    @Override
    public void onBindView(Object data) {
        country = (Country) data;
        // The name is trimmed before display but the phone code is shown as given.
        tvCountryName.setText(country.getName().trim());
        tvPhoneCode.setText(country.getPhoneCode());
        // Both branches set both colours and the tick, so a recycled row never keeps the previous
        // country's highlight; INVISIBLE still reserves the tick's space, so the row width stays
        // the same either way.
        if (country.isSelected()) {
            tvCountryName.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.colorPrimary));
            tvPhoneCode.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.colorPrimary));
            ivTick.setVisibility(View.VISIBLE);
        } else {
            tvCountryName.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), android.R.color.black));
            tvPhoneCode.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), android.R.color.black));
            ivTick.setVisibility(View.INVISIBLE);
        }
    }
}
