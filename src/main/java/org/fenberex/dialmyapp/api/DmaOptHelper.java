/*
 * Sends opt-in, opt-out and opt-status requests for the verified phone number and turns the
 * server's reply into an interception state for DMAController. Each public entry point logs and
 * then passes its OptRequestType to optRequest. optRequest checks prerequisites, builds a
 * NetRequestData from the enum's method and path, and hands it to NetConnection. Errors found
 * before the request are reported on the caller's thread, while replies and transport failures are
 * reported on the UI thread through runOnUiThread. A success reply also stores the result with
 * DMAController.setStoredInterceptingState, so later local reads see the server's answer.
 */
package org.fenberex.dialmyapp.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.netconnection.NetConnection;
import org.fenberex.dialmyapp.netconnection.responseparsers.JsonResponseParser;
import org.fenberex.dialmyapp.rest.NetConnectionCallback;
import org.fenberex.dialmyapp.rest.NetRequestData;
import org.fenberex.dialmyapp.rest.NetResponseData;
import org.fenberex.dialmyapp.rest.RequestMethod;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

final class DmaOptHelper {
    /**
     * DMAController reads this key to choose between this server route and purely local state.
     */
    final static String DMA_USE_OPT_FEATURE = "DMA_USE_OPT_FEATURE";
    private static final String tag = "DMAController";

    public static void optIn(Context context, DMAController.OnOptStatusListener listener) {
        BaseApplication.i(tag+ "run optIn");
        optRequest(context, OptRequestType.OPT_IN, listener);
    }

    public static void optOut(Context context, DMAController.OnOptStatusListener listener) {
        BaseApplication.i(tag + "run optOut");
        optRequest(context, OptRequestType.OPT_OUT, listener);
    }

    public static void optStatus(Context context, DMAController.OnOptStatusListener listener) {
        BaseApplication.i(tag+ "run optStatus");
        optRequest(context, OptRequestType.OPT_STATUS, listener);
    }

    /**
     * Error codes passed to onError: 10 when the application or connection is missing, 11 when no
     * verified phone is stored, 12 when the reply has no body or the request fails, and 13 when
     * the reply's status is not "success". The listener may be null, and each call on it is
     * guarded.
     */
    private static void optRequest(Context context, OptRequestType type, DMAController.OnOptStatusListener listener) {
        // For OPT_IN this gives "DMAController: opt_in".
        final String logKey = tag + ": " + type.name().toLowerCase();
        final BaseApplication application = InjectingRef.getApplicationInstance(context);
        NetConnection netConnection = NetConnection.getInstance(application);
        if (application == null || netConnection == null) {
            BaseApplication.i(logKey + ": error before start request; return");
            if (listener != null) listener.onError(10, "initialization error before start request");
            return;
        }

        // An empty number stops the call here, before any network work.
        final String phone = getVerifiedPhoneNumber(application);
        if (phone.isEmpty()) {
            BaseApplication.i(logKey + ": There is NO verified phone number detected; return");
            if (listener != null) listener.onError(11, "There is NO verified phone number detected");
            return;
        }

        NetRequestData data = new NetRequestData(type.method,  type.uriPath);
        data.setMaxRetries(true);
        data.setParser(new JsonResponseParser());
        // The GET status call carries the phone as a request parameter. The two POST calls send it
        // in a JSON body of the form {"phone": ...}.
        if (type == OptRequestType.OPT_STATUS) {
            data.addParameter("phone", phone);
        } else {
            JSONObject jsonObject = prepareOptRequestBody(phone);
            data.setBody(jsonObject.toString());
        }

        data.setCallback(new NetConnectionCallback() {
            @Override
            public void onSuccess(NetResponseData response) {
                // The cast relies on the JsonResponseParser set above producing a JSONObject body.
                final JSONObject json = (JSONObject) response.getBody();
                application.runOnUiThread(() -> {
                    if (json == null) {
                        BaseApplication.i(logKey + ": No response data");
                        if (listener != null) listener.onError(12, "No response data. Something went wrong.");
                        return;
                    }

                    // A missing status becomes "" and therefore counts as a failure (code 13). The
                    // comparison ignores case.
                    String status = json.optString("status", "");
                    BaseApplication.i(tag + ": status == " + status);
                    if ("success".equalsIgnoreCase(status)) {
                        boolean interceptionStatus = true;
                        switch (type) {
                            case OPT_IN:
                                interceptionStatus = true;
                                break;
                            case OPT_OUT:
                                interceptionStatus = false;
                                break;
                            case OPT_STATUS:
                                // optBoolean gives false when "optStatus" is missing or not a
                                // boolean, so a success reply without that field stores
                                // interception as off.
                                interceptionStatus = json.optBoolean("optStatus");
                                break;
                        }
                        // The state is written only on success; every error path leaves the
                        // previously stored state unchanged.
                        DMAController.setStoredInterceptingState(application.getPreferences(), interceptionStatus);
                        if (listener != null) listener.onInterceptionStatus(interceptionStatus);
                    } else if (listener != null) {
                        listener.onError(13, "Request was not succeed");
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                application.runOnUiThread(() -> {
                    if (listener != null) listener.onError(12, "No response data. Something went wrong.");
                });
            }
        });

        netConnection.runJSONTask(data);
    }

    /**
     * Prefers dma_verified_phone_number and falls back to dma_verified_url_phone_number. Returns
     * "" when both are empty.
     */
    private static String getVerifiedPhoneNumber(BaseApplication application) {
        PreferencesHolder preferencesHolder = application.getPreferences();
        String phone = preferencesHolder.getString("dma_verified_phone_number", "");
        if (phone.isEmpty()) phone = preferencesHolder.getString("dma_verified_url_phone_number", "");
        return phone;
    }

    private static JSONObject prepareOptRequestBody(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
        } catch (JSONException ignored) {}
        return json;
    }

    enum OptRequestType {
        OPT_IN("/phone.optin", RequestMethod.POST),
        OPT_OUT("/phone.optout", RequestMethod.POST),
        OPT_STATUS("/phone.optstatus", RequestMethod.GET);

        RequestMethod method;
        String uriPath;

        /**
         * The arguments come in path-then-method order, which is the reverse of the field
         * declarations.
         */
        OptRequestType(String uriPath, RequestMethod method) {
            this.uriPath = uriPath;
            this.method = method;
        }
    }
}
