/*
 * Resolves the host names for the API, end-call IVR, analytics and CDN servers from preferences,
 * with a built-in default for each when nothing is stored. The suffixed getters try the base key
 * plus the suffix first, then the base key, then the default, so a variant host can be set for one
 * suffix without changing the general one. Setters write only the base keys, and the IVR host has
 * no setter. Values are bare host names, and callers such as GAManager add the scheme and path.
 */
package org.fenberex.dialmyapp.api;

import android.content.Context;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

public class RestClientConfiguration {

    /**
     * Each server kind has a preference key and a fallback host.
     */
    private static final String API_SERVER_HOST = "dma_api_server_host";
    private static final String APIServerHostDefault = "api.vendor.example";

    private static final String END_CALL_IVR_SERVER_HOST = "dma_end_call_ivr_server_host";
    private static final String EndCallServerHostDefault = "ivr.vendor.example";

    private static final String GA_SERVER_HOST = "dma_ga_server_host";
    private static final String GAServerHostDefault = "ga.vendor.example";

    private static final String CDN_SERVER_HOST = "dma_cdn_server_host";
    private static final String StorageServerHostDefault = "cdn.vendor.example";


    public static String getAPIServerHost(Context context) {
        // Every Context overload builds a new PreferencesHolder on each call.
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(API_SERVER_HOST, APIServerHostDefault);
    }

    public static String getAPIServerHost(PreferencesHolder preferencesHolder) {
        return preferencesHolder.getString(API_SERVER_HOST, APIServerHostDefault);
    }

    /**
     * With suff "_eu" this reads dma_api_server_host_eu, then dma_api_server_host, then the
     * default. An empty suffix gives the same result as the one-argument form.
     */
    public static String getAPIServerHost(PreferencesHolder preferencesHolder, String suff) {
        return preferencesHolder.getString(API_SERVER_HOST + suff, preferencesHolder.getString(API_SERVER_HOST, APIServerHostDefault));
    }

    public static String getIVREndCallServerHost(Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(END_CALL_IVR_SERVER_HOST, EndCallServerHostDefault);
    }

    public static String getIVREndCallServerHost(PreferencesHolder preferencesHolder) {
        return preferencesHolder.getString(END_CALL_IVR_SERVER_HOST, EndCallServerHostDefault);
    }

    /**
     * Stores the host as given. The plain getter then returns it instead of the default, and the
     * suffixed getters fall back to it.
     */
    public static void setAPIServerHost(String host, Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        preferencesHolder.putString(API_SERVER_HOST, host);
    }

    public static String getGAServerHost(Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(GA_SERVER_HOST, GAServerHostDefault);
    }

    public static String getGAServerHost(Context context, String suff) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(GA_SERVER_HOST + suff, preferencesHolder.getString(GA_SERVER_HOST, GAServerHostDefault));
    }

    public static void setGAServerHost(String host, Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        preferencesHolder.putString(GA_SERVER_HOST, host);
    }

    public static String getStorageServerHost(Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(CDN_SERVER_HOST, StorageServerHostDefault);
    }

    public static String getStorageServerHost(Context context, String suff) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        return preferencesHolder.getString(CDN_SERVER_HOST + suff, preferencesHolder.getString(CDN_SERVER_HOST, StorageServerHostDefault));
    }

    public static void setStorageServerHost(String host, Context context) {
        PreferencesHolder preferencesHolder = new PreferencesHolder(context);
        preferencesHolder.putString(CDN_SERVER_HOST, host);
    }
}
