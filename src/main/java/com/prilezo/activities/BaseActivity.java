/*
 * Shared base for the app's screens. It applies the language saved in Prefs to each screen's
 * context before its resources load, and it sets up the toolbar with an up arrow that acts as
 * back. It keeps at most one blocking progress dialog and starts other screens with the same slide
 * animation. It also wraps the plan-cost request, turning the DataManager callback into the
 * IInsurancePrice listener's onSuccess or onFailure.
 */
package com.prilezo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.response.PlanCostResponse;
import com.prilezo.interfaces.IInsurancePrice;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

import java.util.Locale;

/**
 * Base of every screen: the saved app language, the toolbar, the progress dialog and opening
 * other screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The dialog made by showProgressDialog; null until the first call and not cleared when
     * hidden.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the current configuration so only the locale changes; this runs before onCreate,
        // so every getString on the screen already reads the saved language.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(new Locale(Prefs.getLanguageCode()));
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    protected void setToolbarWithArrowBackButton() {
        // The layout must be set before this call, since the toolbar is looked up by id.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void setToolbarWithBackButtonAndTitle(String title) {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports itself as android.R.id.home and is treated exactly like
        // the device back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(String title, String message, Context context) {
        // Dismisses any dialog still showing, so repeated calls never stack dialogs; with
        // setCancelable(false), only hideProgressDialog closes it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivityWithoutFinishWithAnimation(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        // The animation is applied to the activity passed in, which may differ from this one.
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    public void openActivityWithFinishWithAnimation(Activity activity, Class<?> screen) {
        openActivityWithoutFinishWithAnimation(activity, screen);
        // finish comes after startActivity, so the new screen replaces the given one on the back
        // stack.
        activity.finish();
    }

    /**
     * Opens the screen as the only one in its task, so back leaves the app.
     */
    public void openActivityWithClearTask(Activity activity, Class<?> screen) {
        Intent intent = new Intent(activity, screen);
        // CLEAR_TASK only takes effect together with NEW_TASK; the pair removes every activity of
        // the task before the new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void openWebViewActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The keys URL and TITLE are read back by WebViewActivity.onCreate.
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        activity.startActivity(intent);
        // Unlike the other helpers, the animation is applied to this activity, not to the one
        // passed in.
        applyRightToLeftAnimation();
    }

    public void applyRightToLeftAnimation() {
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Fetches the plan cost and hands it to the listener.
     */
    public void getInsuranceAmount(final IInsurancePrice iInsurancePrice) {
        // Offline, only a toast is shown and the listener gets neither callback.
        if (Common.isOnline(this)) {
            DataManager.checkInsuranceAmount(new ResultListener<PlanCostResponse>() {
                @Override
                public void success(PlanCostResponse response) {
                    iInsurancePrice.onSuccess(response);
                }

                @Override
                public void failure(VolleyError error) {
                    iInsurancePrice.onFailure();
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }
}
