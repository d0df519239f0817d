package com.prilezo.activities;

import android.os.Bundle;
import android.view.View;

import com.prilezo.R;

/**
 * Follows a successful insure or renew: says the request went through and leads to a fresh home
 * screen.
 */
public class ScanningActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        openActivityWithClearTask(this, HomeActivity.class);
    }
}
