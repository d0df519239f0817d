/*
 * Shows the languages from two resource arrays paired by index and marks one as selected. The
 * IS_APPLY_LANGUAGE extra picks the mode. In apply mode the caller's code is preselected, and a
 * tap returns the chosen name and code as the result. Otherwise a tap on a different language
 * saves it and restarts the app from SplashActivity on a cleared task.
 */
package com.prilezo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.adapters.LanguageAdapter;
import com.prilezo.models.Language;
import com.prilezo.utils.Prefs;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rclLanguage;
    private LanguageAdapter adapter;

    /**
     * Replaced by the extra whenever any extras are present, but only used when is_apply_language
     * is true.
     */
    private String default_language_code = "en";
    private Boolean is_apply_language = false;
    private ArrayList<Language> languageArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        if (getIntent().getExtras() != null) {
            is_apply_language = getIntent().getExtras().getBoolean("IS_APPLY_LANGUAGE", false);
            default_language_code = getIntent().getExtras().getString("DEFAULT_LANGUAGE_CODE");
        }

        setToolbarWithBackButtonAndTitle(getString(R.string.language));

        initViews();
        setAdapter();
    }

    private void initViews() {
        rclLanguage = findViewById(R.id.rclLanguage);
    }

    private void setAdapter() {
        rclLanguage.setLayoutManager(new LinearLayoutManager(this));
        rclLanguage.setItemAnimator(new DefaultItemAnimator());
        // Names and codes are paired by index; the loop runs over the names' length, so the codes
        // array needs at least as many entries.
        String[] languageNames = getResources().getStringArray(R.array.language);
        String[] languageCodes = getResources().getStringArray(R.array.languageCode);
        String selectedLanguageCode = Prefs.getLanguageCode();

        // In apply mode the caller-supplied code is marked instead of the saved one.
        if (is_apply_language) {
            selectedLanguageCode = default_language_code;
        }

        for (int i = 0; i < languageNames.length; i++) {
            Language language = new Language();
            language.setLanguageCode(languageCodes[i]);
            language.setLanguageName(languageNames[i]);

            // Exact string match; if no code matches, no row is marked.
            if (selectedLanguageCode.equals(languageCodes[i])) {
                language.setSelected(true);
            }
            languageArrayList.add(language);
        }

        // The activity is the rows' click listener, and onClick expects the clicked row's tag to
        // hold its Language.
        adapter = new LanguageAdapter(languageArrayList, this);
        rclLanguage.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLanguageItem:
                final Language language = (Language) view.getTag();

                if (is_apply_language) {
                    // Hand the choice back to the caller instead of changing the app language
                    Intent intent = new Intent();
                    intent.putExtra("LANGUAGE", language.getLanguageName());
                    intent.putExtra("LANGUAGE_CODE", language.getLanguageCode());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Picking the language already saved does nothing, and the screen stays open.
                    if (!Prefs.getLanguageCode().equals(language.getLanguageCode())) {
                        Prefs.setLanguageCode(language.getLanguageCode());
                        Prefs.setLanguage(language.getLanguageName());
                        Intent intent = new Intent(this, SplashActivity.class);
                        // Clearing the task restarts every screen from the splash so all of them
                        // load with the new language.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
