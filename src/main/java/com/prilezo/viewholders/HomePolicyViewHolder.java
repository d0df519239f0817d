/*
 * Fills a home-screen policy card with the IMEI split into groups of three, the phone model, the
 * phone number, the expiry date formatted by DateFormatter and an optional divider. The row click
 * passes the policy from the latest bind to the callback, or does nothing when the callback is
 * null.
 */
package com.prilezo.viewholders;

import android.view.View;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.utils.DateFormatter;

public class HomePolicyViewHolder extends ViewHolder {

    private TextView tvImeiNumber, tvPhoneModel, tvNumber, tvExpiryDate;
    private View divider;
    private Policy policy;

    public HomePolicyViewHolder(View itemView, final IPolicyClick iPolicyClick) {
        super(itemView);
        tvImeiNumber = itemView.findViewById(R.id.tvImeiNumber);
        tvPhoneModel = itemView.findViewById(R.id.tvPhoneModel);
        tvNumber = itemView.findViewById(R.id.tvNumber);
        tvExpiryDate = itemView.findViewById(R.id.tvExpiryDate);
        divider = itemView.findViewById(R.id.divider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPolicyClick != null) iPolicyClick.showPolicyDetails(policy);
            }
        });
    }

    @Override
    public void onBindView(Object data) {
        policy = (Policy) data;
        // An IMEI such as "123456789" is shown as "123-456-789".
        tvImeiNumber.setText(addDashesInString(policy.getImeiNo(),3 , "-"));
        tvPhoneModel.setText(policy.getPhoneModel());
        tvNumber.setText(policy.getPhone());
        tvExpiryDate.setText(DateFormatter.getMMM_DD_YYYY_Date(policy.getExpireDate()));

        // The model decides per item whether a divider is drawn; GONE removes its space, unlike
        // INVISIBLE.
        if (policy.isShowDivider()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts separator before each character whose index is a positive multiple of interval, so
     * it never leads or trails. Trace for "1234567", interval 3: separators go before indices 3
     * and 6, giving "123-456-7". Text no longer than interval comes back unchanged, and an empty
     * string gives an empty string. interval must be positive, since zero makes the modulo throw
     * ArithmeticException.
     */
    private String addDashesInString(String text, int interval, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i % interval == 0 && i > 0) {
                builder.append(separator);
            }
            builder.append(text.substring(i, i + 1));
        }
        return builder.toString();
    }
}
