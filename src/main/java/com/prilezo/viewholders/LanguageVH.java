/*
 * Binds one language choice: its name and a checkbox mirroring the selected flag. The row
 * container carries the bound Language as its tag, so one click listener supplied by the adapter
 * can tell from the clicked view which entry was tapped.
 */
package com.prilezo.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.models.Language;

public class LanguageVH extends ViewHolder {

    private LinearLayout llLanguageItem;
    private TextView txtLanguageName;
    private CheckBox chkLanguageCode;
    private Language language;

    public LanguageVH(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        llLanguageItem = itemView.findViewById(R.id.llLanguageItem);
        txtLanguageName = itemView.findViewById(R.id.txtLanguageName);
        chkLanguageCode = itemView.findViewById(R.id.chkLanguageCode);
        llLanguageItem.setOnClickListener(clickListener);
    }

    @Override
    public void onBindView(Object object) {
        language = (Language) object;
        // Re-tagged on every bind so the shared listener sees the current item after the row is
        // recycled.
        llLanguageItem.setTag(language);

        // The name is written only when the language code is non-empty.
        if (!language.getLanguageCode().isEmpty()) {
            txtLanguageName.setText(language.getLanguageName());
        }
        if (language.isSelected()) {
            chkLanguageCode.setChecked(true);
        } else {
            chkLanguageCode.setChecked(false);
        }
    }
}
