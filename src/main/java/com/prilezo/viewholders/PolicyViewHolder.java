/*
 * Shows a policy list row with the registration date, reference number, card ID and phone model.
 * Only the rlPolicyDetails child view listens for clicks, not the whole item, and it hands the
 * policy from the most recent bind to the callback; a null callback means taps are ignored.
 */
package com.prilezo.viewholders;

import android.view.View;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.utils.DateFormatter;

public class PolicyViewHolder extends ViewHolder {

    private TextView tvRegistrationDate, tvReferenceNumber, tvCardId, tvPhoneModel;
    private Policy policy;

    public PolicyViewHolder(View itemView, final IPolicyClick iPolicyClick) {
        super(itemView);
        tvRegistrationDate = itemView.findViewById(R.id.tvRegistrationDate);
        tvReferenceNumber = itemView.findViewById(R.id.tvReferenceNumber);
        tvCardId = itemView.findViewById(R.id.tvCardId);
        tvPhoneModel = itemView.findViewById(R.id.tvPhoneModel);
        itemView.findViewById(R.id.rlPolicyDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPolicyClick != null) iPolicyClick.showPolicyDetails(policy);
            }
        });
    }

    @Override
    public void onBindView(Object data) {
        policy = (Policy) data;
        // Registration dates use DateFormatter's day-month-year form, unlike the home card's
        // expiry date.
        tvRegistrationDate.setText(DateFormatter.getDD_MM_YY_Date(policy.getRegistrationDate()));
        tvReferenceNumber.setText(policy.getReferenceNo());
        tvCardId.setText(policy.getCardId());
        tvPhoneModel.setText(policy.getPhoneModel());
    }
}
