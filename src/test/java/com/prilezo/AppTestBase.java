package com.prilezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.gson.VolleyHelper;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.stubs.InsuranceServer;
import com.prilezo.utils.Prefs;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server, with the phone-state permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static InsuranceServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = InsuranceServer.start("stubs/seed.json");
            System.setProperty("prilezo.base_url", server.baseUrl());
        }
        server.reset();
        // An earlier test's requests still on their way are not answered in this one.
        VolleyHelper.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The system creates Picasso's provider on a device.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through DataManager and saves the user, as the login screen does. */
    protected static void signIn(String email) {
        final boolean[] done = {false};
        DataManager.login(email, "secret1", new ResultListener<RegisterResponse>() {
            @Override
            public void success(RegisterResponse response) {
                Prefs.setLanguageCode(response.getUserDetails().getLanguageCode());
                Prefs.saveUserDetails(response.getUserDetails());
                done[0] = true;
            }

            @Override
            public void failure(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> done[0]);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen on a phone whose IMEI is given. */
    protected static <T extends Activity> T start(Class<T> screen, String imei) {
        ActivityController<T> controller = Robolectric.buildActivity(screen);
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The class name of the next screen that the activity started, or null. */
    protected static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks the view and returns the snackbar that it shows. Earlier ones (one may be left from an
     * earlier test) go first: a snackbar queued behind another is held only weakly.
     */
    protected static String snackbarOnClick(Activity activity, int id) {
        View view = activity.findViewById(id);
        Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The list's row at that position, laid out even where it is below the screen. */
    protected static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Pulls to refresh, as the user's swipe does. */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
