/*
 * Checks DMAController's static calls: stopping and resuming DMA, the intercepting state kept
 * locally or on the VENDOR server, the server error codes, stored custom interception numbers and
 * the API host settings. Answers reach an OnOptStatusListener and are expected on the main
 * looper's thread. Server answers come back through the main looper, so those tests read them with
 * next(), which runs due main-looper tasks while polling. State is read and written through
 * preference keys, so a value written by one step is read by the next.
 */
package org.fenberex.dialmyapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tdp.app.col.Servers;

@RunWith(RobolectricTestRunner.class)
public class DMAControllerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Gives the test direct access to the keys DMAController reads, such as the opt feature flag
     * and the verified phone number.
     */
    private final PreferencesHolder preferences = new PreferencesHolder(app);
    /** What the listener heard, on which thread: "true", "false" or "error 11". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final DMAController.OnOptStatusListener listener = new DMAController.OnOptStatusListener() {
        @Override public void onInterceptionStatus(boolean enabled) { hear("" + enabled); }
        @Override public void onError(int code, String msg) { hear("error " + code); }
    };

    /**
     * Every listener call must come on the main looper's thread; otherwise the assertion fails
     * where the listener is called.
     */
    private void hear(String what) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        heard.add(what);
    }

    /**
     * Passes true to waitFor so queued main-looper tasks run while polling; without that, an
     * answer posted to the main thread would never be delivered. Takes the oldest entry so answers
     * are read in the order they came.
     */
    private String next() throws InterruptedException {
        Servers.waitFor(() -> !heard.isEmpty(), true);
        return heard.remove(0);
    }

    /**
     * Turning on the opt feature and setting a verified phone number makes the intercepting calls
     * go to the server, here the VENDOR host.
     */
    private void useServer(String phone) {
        preferences.putBoolean(DmaOptHelper.DMA_USE_OPT_FEATURE, true);
        preferences.putString("dma_verified_phone_number", phone);
        RestClientConfiguration.setAPIServerHost(Servers.VENDOR.host(), app);
    }

    @Test
    public void stopAndResumeDma() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Schedules one alarm for each named broadcast with request code 0; stopDMA has to leave
        // none of the three scheduled.
        for (String name : new String[]{"WellknownManager", "GCMManager", "UserDataManager"}) {
            alarms.set(AlarmManager.RTC, 1000, PendingIntent.getBroadcast(app, 0,
                    new Intent(name).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        }
        DMAController.stopDMA(app);
        assertTrue(DMAController.getStoppedState(app));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        DMAController.resumeDMA(app);
        assertFalse(DMAController.getStoppedState(app));
    }

    @Test
    public void interceptionStateKeptLocallyWithoutTheOptFeature() {
        // Without the opt feature each call answers at once on the calling main thread, so no
        // waiting is needed. heard fills in order: true for the check, false for the stop and true
        // for the resume.
        DMAController.checkInterceptingState(app, listener);
        DMAController.stopIntercepting(app, listener);
        assertFalse(DMAController.getStoredInterceptingState(app));
        DMAController.resumeIntercepting(app, listener);
        assertEquals(List.of("true", "false", "true"), heard);
        assertTrue(DMAController.getStoredInterceptingState(app));
    }

    @Test
    public void interceptionStateOnTheServer() throws Exception {
        useServer("+573001112233");
        DMAController.stopIntercepting(app, listener);
        assertEquals("false", next());
        assertFalse(DMAController.getStoredInterceptingState(app));
        // A stored true shows that the check takes the server's false over the local value and
        // overwrites it.
        preferences.putBoolean("DMA_INTERCEPTING_STATE", true);
        DMAController.checkInterceptingState(app, listener);
        assertEquals("false", next());
        assertFalse(DMAController.getStoredInterceptingState(app));
        DMAController.resumeIntercepting(app, listener);
        assertEquals("true", next());
        assertTrue(DMAController.getStoredInterceptingState(app));
    }

    @Test
    public void serverErrors() throws Exception {
        // An empty verified phone number makes resume answer error 11.
        useServer("");
        DMAController.resumeIntercepting(app, listener);
        assertEquals("error 11", next());
        // With the URL phone number key set, stop answers false rather than an error, even though
        // the verified number is still empty.
        preferences.putString("dma_verified_url_phone_number", "+573009998877");
        DMAController.stopIntercepting(app, listener);
        assertEquals("false", next());

        // A blank but non-empty number gives a different code, 13.
        preferences.putString("dma_verified_phone_number", " ");
        DMAController.resumeIntercepting(app, listener);
        assertEquals("error 13", next());

        // an answer that is not JSON: /collect's "ok"
        RestClientConfiguration.setAPIServerHost(Servers.VENDOR.host() + "/collect?to=", app);
        // A host that answers with something other than JSON gives error 12, and so does a stopped
        // server below.
        DMAController.resumeIntercepting(app, listener);
        assertEquals("error 12", next());

        RestClientConfiguration.setAPIServerHost(Servers.VENDOR.host(), app);
        // VENDOR is shared by all tests, so the finally block starts it again.
        Servers.VENDOR.stop();
        try {
            DMAController.resumeIntercepting(app, listener);
            assertEquals("error 12", next());
        } finally {
            Servers.VENDOR.start();
        }
    }

    @Test
    public void customInterceptionNumbersAreStored() throws Exception {
        Map<String, Interceptor> numbers = new HashMap<>();
        numbers.put("*611", new Interceptor("https://help.example/611"));
        numbers.put("#123", new Interceptor("https://help.example/balance"));
        // The map is stored as one JSON object under INTERCEPTORS_MAP, keyed by dialled number,
        // with each interceptor's URL as the value.
        DMAController.setCustomInterceptionNumbers(app, numbers);
        JSONObject stored = new JSONObject(app.getSharedPreferences("AbstractCallReceiverPreferences", Context.MODE_PRIVATE)
                .getString("INTERCEPTORS_MAP", null));
        assertEquals(2, stored.length());
        assertEquals("https://help.example/balance", stored.getString("#123"));
    }

    @Test
    public void serverHostsFallBack() {
        // Each test starts with fresh preferences, so this is the host used when none has been
        // set.
        assertEquals("api.vendor.example", RestClientConfiguration.getAPIServerHost(app));
        RestClientConfiguration.setAPIServerHost("api.local:8443", app);
        // A suffixed key with no value of its own falls back to the plain host setting, here
        // api.local:8443; once dma_api_server_host_eu is set, that value is used instead.
        assertEquals("api.local:8443", RestClientConfiguration.getAPIServerHost(preferences, "_eu"));
        preferences.putString("dma_api_server_host_eu", "eu.local");
        assertEquals("eu.local", RestClientConfiguration.getAPIServerHost(preferences, "_eu"));
    }
}
