/*
 * Keeps two persisted switches, a global stop flag and an interception flag, and sends
 * interception changes either to local preferences or to the server-backed opt calls in
 * DmaOptHelper. The route is chosen again on every call from the DMA_USE_OPT_FEATURE preference,
 * falling back to the build-time default, so changing that preference takes effect at once. On the
 * local route the listener is called synchronously with the stored value. On the server route it
 * is called later from the request callback, which also writes the same stored flag.
 */
package org.fenberex.dialmyapp.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.BuildConfig;

public class DMAController {
    private static final String DMA_INTERCEPTING_STATE = "DMA_INTERCEPTING_STATE";
    private static final String DMA_STOPPED_STATE = "DMA_STOPPED_STATE";

    /**
     * Sets the stop flag and cancels three named wakeups. resumeDMA below only clears the flag and
     * schedules nothing again.
     */
    public static void stopDMA(Context context) {
        new PreferencesHolder(context).putBoolean(DMA_STOPPED_STATE, true);
        BaseApplication.cancelWakeup("WellknownManager", context);
        BaseApplication.cancelWakeup("GCMManager", context);
        BaseApplication.cancelWakeup("UserDataManager", context);
    }

    public static void resumeDMA(Context context) {
        if (getStoppedState(context)) {
            PreferencesHolder preferencesHolder = new PreferencesHolder(context);
            preferencesHolder.putBoolean(DMA_STOPPED_STATE, false);
        }
    }

    /**
     * Defaults to false, so an install that never called stopDMA reads as running.
     */
    public static boolean getStoppedState(Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getBoolean(DMA_STOPPED_STATE, false);
    }

    public static void checkInterceptingState(Context context, OnOptStatusListener listener) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        // The stored preference overrides the build flag only once it has been written.
        boolean useOptFeature = preferencesHolder.getBoolean(DmaOptHelper.DMA_USE_OPT_FEATURE, BuildConfig.USE_OPT_FEATURE);
        if (useOptFeature) {
            DmaOptHelper.optStatus(context, listener);
        } else {
            // The listener is used directly here, so it must be non-null on the local route; the
            // DmaOptHelper route checks for null.
            listener.onInterceptionStatus(preferencesHolder.getBoolean(DMA_INTERCEPTING_STATE, true));
        }
    }

    public static void resumeIntercepting(Context context, OnOptStatusListener listener) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        boolean useOptFeature = preferencesHolder.getBoolean(DmaOptHelper.DMA_USE_OPT_FEATURE, BuildConfig.USE_OPT_FEATURE);
        if (useOptFeature) {
            DmaOptHelper.optIn(context, listener);
        } else {
            setStoredInterceptingState(preferencesHolder, true);
            listener.onInterceptionStatus(true);
        }
    }

    public static void stopIntercepting(Context context, OnOptStatusListener listener) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        boolean useOptFeature = preferencesHolder.getBoolean(DmaOptHelper.DMA_USE_OPT_FEATURE, BuildConfig.USE_OPT_FEATURE);
        if (useOptFeature) {
            DmaOptHelper.optOut(context, listener);
        } else {
            setStoredInterceptingState(preferencesHolder, false);
            listener.onInterceptionStatus(false);
        }
    }

    /**
     * Defaults to true, so interception counts as on until it is stopped.
     */
    public static boolean getStoredInterceptingState(Context context) {
        return new PreferencesHolder(context).getBoolean(DMA_INTERCEPTING_STATE, true);
    }

    protected static void setStoredInterceptingState(PreferencesHolder preferencesHolder, boolean val) {
        preferencesHolder.putBoolean(DMA_INTERCEPTING_STATE, val);
    }

    /**
     * Replaces the whole stored map. Each Interceptor is written as its toString() text into a
     * JSON object under the map's keys, stored as INTERCEPTORS_MAP in the
     * AbstractCallReceiverPreferences file rather than through new PreferencesHolder(context). An
     * empty map stores "{}".
     */
    public static void setCustomInterceptionNumbers(Context context, Map<String, Interceptor> interceptorsMap) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context.getSharedPreferences("AbstractCallReceiverPreferences", Context.MODE_PRIVATE));
        Map<String, String> map = new HashMap();
        for (Map.Entry<String, Interceptor> entry : interceptorsMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        JSONObject jsonObject = new JSONObject(map);
        preferencesHolder.putString("INTERCEPTORS_MAP", jsonObject.toString());
    }

    public interface OnOptStatusListener {
        void onInterceptionStatus(boolean enabled);
        void onError(int code, String msg);
    }
}
