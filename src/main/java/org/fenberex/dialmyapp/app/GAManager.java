/*
 * Builds analytics hits as URL-encoded query strings, queues them through the
 * ReportingSubsystemWithQueue base class and posts them to the analytics server. Each send method
 * formats one hit and calls report or reportAfterCall. doSend later takes up to twenty queued
 * hits, turns each logTIME stamp into a qt queue-time value, and posts them to /collect for a
 * single hit or /batch for several. Sent hits leave the queue only when the reply has a body. A
 * GAManagerSendEvent is posted on the default EventBus when something subscribes to it.
 * currentTrackingId is the default tid shared by pageviews and events, and setTrackingId changes
 * it.
 */
package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.netconnection.responseparsers.DummyResponseParser;
import org.fenberex.dialmyapp.rest.NetRequestData;
import org.fenberex.dialmyapp.rest.NetResponseData;
import org.fenberex.dialmyapp.rest.RequestMethod;
import org.fenberex.dialmyapp.webview.BuildConfig;

// Analytics

public class GAManager extends ReportingSubsystemWithQueue {
    /**
     * Caps the hits per request; a longer queue drains over several doSend calls.
     */
    public static final int BATCH_MAX_SIZE = 20;
    /**
     * Error and permission labels of this length or more after URL-encoding are cut to at most 499
     * characters.
     */
    public static final int LABEL_MAX_SIZE = 500;

    private static final long ONE_HOUR = 3600000;
    private static final long SECONDS_IN_MINUTE = 60;
    private static final long MINUTES_IN_HOUR = 60;
    /**
     * Hits older than 4 × ONE_HOUR = 14,400,000 ms get no qt value.
     */
    private static final int MAX_HOURS_TO_REPORT_IN_BATCH = 4;

    private static final String DEFAULT_TRACKING_ID =  "UA-00000000-0";
    public static final String DMA_GA_NATIVE_PERMISSION_TRACKING_ID = "DMA_GA_NATIVE_PERMISSION_TRACKING_ID";

    public static final String REQUEST_ERROR_TYPE = "request_error";
    public static final String URI_ERROR_TYPE = "uri_error";
    public static final String PARSE_ERROR_TYPE = "parse_error";
    public static final String REST_CLIENT_ERROR_TYPE = "rest_client_error";
    public static final String RESPONSE_NULL_ERROR_TYPE = "response_null";
    public static final String EMPTY_MSISDN_ERROR_TYPE = "empty_msisdn_error";
    public static final String JSON_PARSE_ERROR_TYPE = "json_parse_error";


    private String currentTrackingId = DEFAULT_TRACKING_ID;

    /**
     * Payload posted on EventBus after each send attempt. The response field is "" when the send
     * fails.
     */
    public class GAManagerSendEvent {
        private String data = "";
        private String url = "";
        private String response = "";
        private boolean success = false;

        public GAManagerSendEvent (String data, String url, String response, boolean success) {
            this.data = data;
            this.url = url;
            this.response = response;
            this.success = success;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }

        public String getResponse() {
            return response;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public GAManager(Context ctx) {
        // Uses plain http only when DMA_USE_HTTPS is off and either DMA_USE_HTTPS_ANDROID9 is off
        // or the device runs below Android 9 (API 28); otherwise uses https. The GA host is read
        // here for the single-hit URL, while doSend reads it again for each batch.
        super(ctx, "GAManager", !BuildConfig.DMA_USE_HTTPS && (!BuildConfig.DMA_USE_HTTPS_ANDROID9 || Build.VERSION.SDK_INT<Build.VERSION_CODES.P) ?
                "http://"+RestClientConfiguration.getGAServerHost(ctx)+"/collect" :
                "https://"+RestClientConfiguration.getGAServerHost(ctx)+"/collect");
    }

    private static final String LOG_TIME = "logTIME";

    public void sendPageView(String pageName) {
        StringBuffer s = new StringBuffer();
        // logTIME records the creation time so that doSend can turn it into qt. The referrer uses
        // the device id as its host part.
        s.append(LOG_TIME).append("=").append(System.currentTimeMillis())
            .append("&v=1&tid=").append(currentTrackingId)
            .append("&t=pageview&cid=").append(application.getDmaDeviceId())
            .append("&dr=http%3A%2F%2F").append(application.getDmaDeviceId())
            .append("&dp=").append(URLEncoder.encode(pageName));

        report(s.toString());
    }

    public void sendEvent(String category, String action, String label, String value, String additionalEventParams) {
        // "-1" is the marker that makes the six-argument overload use currentTrackingId.
        sendEvent(category, action, label, value, additionalEventParams, "-1");
    }

    public void sendEvent(String category, String action, String label, String value, String additionalEventParams, String trackingId){
        // A null or empty tracking id drops the event instead of falling back to the default.
        if(TextUtils.isEmpty(trackingId)){
            BaseApplication.i("ignore event, as tid is empty");
            return;
        }
        Map<String, String> d = new HashMap<String, String>();
        d.put("v", "1");
        d.put("tid", "-1".equals(trackingId)?currentTrackingId:trackingId);
        d.put("t", "event");
        d.put("cid", application.getDmaDeviceId());
        d.put("ec", URLEncoder.encode(category));
        d.put("ea", URLEncoder.encode(action));
        d.put(LOG_TIME, ""+System.currentTimeMillis());
        if(!TextUtils.isEmpty(label)) {
            d.put("el", URLEncoder.encode(label));
        }
        if(!TextUtils.isEmpty(value)) {
            d.put("ev", URLEncoder.encode(value));
        }

        // Extra "k=v" pairs are added without encoding and can overwrite the standard fields. For
        // example, "ec=Other&x" replaces ec and skips "x" because it has no value.
        if(!TextUtils.isEmpty(additionalEventParams)){
            String[] params = additionalEventParams.split("&");
            for (String param : params) {
                String key_value[] = param.split("=");
                if(key_value.length>1){
                    d.put(key_value[0], key_value[1]);
                }
            }
        }

        // HashMap iteration order is unspecified, so the order of fields in the hit can vary.
        StringBuilder s = new StringBuilder();
        boolean doAddSeparator = false;
        for(String key : d.keySet()){
            if(doAddSeparator){
                s.append("&");
            }
            doAddSeparator = true;
            s.append(key);
            s.append("=");
            s.append(d.get(key));

        }
        report(s.toString());
    }

    public void sendError(String action, String s) {
        // The hit is sent only when DMA_GA_NATIVE_TRACKING_ID is stored and non-empty. The action
        // is appended as given, and only the label is URL-encoded.
        final String trackingId = application.getPreferences().getString("DMA_GA_NATIVE_TRACKING_ID", null);
        if (!TextUtils.isEmpty(trackingId)) {
            s = URLEncoder.encode(s);
            if (s.length() >= LABEL_MAX_SIZE) {
                // Cut where a whole character starts: not inside a "%XX" escape, nor before the
                // escape of a UTF-8 continuation byte (%80 to %BF).
                int end = LABEL_MAX_SIZE - 1;
                while (s.charAt(end - 1) == '%' || s.charAt(end - 2) == '%'
                        || (s.charAt(end) == '%' && "89AB".indexOf(s.charAt(end + 1)) >= 0)) end--;
                s = s.substring(0, end);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("v=1&tid=").append(trackingId)
                    .append("&t=event&cid=").append(application.getDmaDeviceId())
                    .append("&ec=SampleApp")
                    .append("&ea=").append(action)
                    .append("&el=").append(s);

            report(sb.toString());
        }
    }

    public void sendPermissions(String action, String s) {
        // Unlike sendError, a missing preference falls back to DEFAULT_TRACKING_ID, so the hit is
        // dropped only when the stored value is an empty string.
        final String trackingId = application.getPreferences().getString(DMA_GA_NATIVE_PERMISSION_TRACKING_ID, DEFAULT_TRACKING_ID);
        if (!TextUtils.isEmpty(trackingId)) {
            s = URLEncoder.encode(s);
            if (s.length() >= LABEL_MAX_SIZE) {
                // Cut where a whole character starts: not inside a "%XX" escape, nor before the
                // escape of a UTF-8 continuation byte (%80 to %BF).
                int end = LABEL_MAX_SIZE - 1;
                while (s.charAt(end - 1) == '%' || s.charAt(end - 2) == '%'
                        || (s.charAt(end) == '%' && "89AB".indexOf(s.charAt(end + 1)) >= 0)) end--;
                s = s.substring(0, end);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("v=1&tid=").append(trackingId)
                    .append("&t=event&cid=").append(application.getDmaDeviceId())
                    .append("&ec=SampleApp")
                    .append("&ea=").append(action)
                    .append("&el=").append(s);

            report(sb.toString());
        }
    }

    @Override
    protected Object wantToSend() {
        // doSend does not read the object returned here.
        return "GAManager";
    }

    @Override
    protected synchronized boolean doSend(Object reportingObj) throws Exception {
        // Hits are taken in the list order of queue.getAll(), and cnt stops the loop after
        // BATCH_MAX_SIZE.
        List<String> allItems = queue.getAll();
        List<String> itemsForSend = new ArrayList<String>();
        int cnt = 0;
        for (String item : allItems) {
            if(++cnt > BATCH_MAX_SIZE) break;
            itemsForSend.add(item);
        }

        if(itemsForSend.isEmpty()) {
            return false;
        }

        String currentUrl = url;
        if(itemsForSend.size() > 1) {
            // Several hits go to /batch, always over https, whatever scheme the constructor chose.
            currentUrl = "https://"+RestClientConfiguration.getGAServerHost(application)+"/batch";
        }

        String data = "";
        int sz = itemsForSend.size();
        int szcnt = 0;
        for(String item : itemsForSend) {
            // A hit stamped 90 seconds before sending gets qt=90000 in place of logTIME. Hits
            // without a stamp pass through unchanged.
            String newItemData = item.contains(LOG_TIME+"=") ? replaceDateTimeWithQT(item) : item;
            data += newItemData;
            if(++szcnt<sz) data += "\n";
        }
        // When the joined data starts with the five-character marker "@239@", the text after it up
        // to the first newline becomes the target URL and is removed from the body.
        if(data.startsWith("@239@")) {
            int idx = data.indexOf('\n');
            currentUrl = data.substring(5, idx);
            data = data.substring(idx+1);
        }
        BaseApplication.i("ga send="+data);

        NetRequestData requestData = new NetRequestData(RequestMethod.POST, currentUrl);
        requestData.setBody(data);
        requestData.setReportErrorIfServiceUnavailable(true);
        requestData.setParser(new DummyResponseParser());
        // runSyncTask blocks this thread until the reply arrives. Because the method is
        // synchronized, calls on one instance do not overlap.
        NetResponseData response = netConnection.runSyncTask(requestData);
        if (response != null && response.getBody() != null) {
            // Only after a reply with a body are sz hits removed. Otherwise they stay queued for a
            // later doSend.
            queue.remove(sz);
            BaseApplication.i("sent successfully "+currentUrl+" "+data);
            if (EventBus.getDefault().hasSubscriberForEvent(GAManagerSendEvent.class)) {
                EventBus.getDefault().post(new GAManagerSendEvent(data, currentUrl, (String)response.getBody(), true));
            }
            return true;
        } else {
            BaseApplication.i("sent failed "+currentUrl+" "+data);
            if (EventBus.getDefault().hasSubscriberForEvent(GAManagerSendEvent.class)) {
                EventBus.getDefault().post(new GAManagerSendEvent(data, currentUrl, "", false));
            }
            return false;
        }
    }

    /**
     * The static helpers find the manager through InjectingRef and swallow every Throwable, so a
     * failed lookup or send gives the caller no signal.
     */
    public static void sendPermissionsStatic(Context context, String action, String s) {
        try {
            InjectingRef.getManager(context).get(GAManager.class).sendPermissions(action, s);
        }catch(Throwable ignored){}
    }

    public static void sendEventStatic(BaseApplication application, String category, String action, String label, String value, String additionalEventParams) {
        try {
            InjectingRef.getManager(application).get(GAManager.class).sendEvent(category, action, label, value, additionalEventParams);
        }catch(Throwable ignored){}
    }

    public static void sendEventStatic(BaseApplication application, String category, String action, String label, String value, String additionalEventParams, String trackingId) {
        try {
            InjectingRef.getManager(application).get(GAManager.class).sendEvent(category, action, label, value, additionalEventParams, trackingId);
        }catch(Throwable ignored){}
    }

    public static void sendErrorStatic(BaseApplication application, String action, String s) {
        try {
            InjectingRef.getManager(application).get(GAManager.class).sendError(action, s);
        }catch(Throwable ignored){}
    }

    /**
     * Rebuilds a hit without logTIME. The stamp's age in ms becomes qt when it is under
     * MAX_HOURS_TO_REPORT_IN_BATCH hours; otherwise no queue time is sent. Pairs without a value
     * are dropped, and field order follows the HashMap. For example, "v=1&logTIME=1000" processed
     * at time 6000 yields v=1 and qt=5000 in some order.
     */
    public static String replaceDateTimeWithQT(String data) {
        Map<String, String> d = new HashMap<String, String>();

        String params[] = data.split("&");
        for (String param : params) {
            String key_value[] = param.split("=");
            if(key_value.length>1){
                if(LOG_TIME.equals(key_value[0])) {
                    long tsq = System.currentTimeMillis() - Long.parseLong(key_value[1]);
                    if(tsq < MAX_HOURS_TO_REPORT_IN_BATCH*ONE_HOUR) {
                        d.put("qt", "" + tsq);
                    }
                } else {
                    d.put(key_value[0], key_value[1]);
                }
            }
        }

        StringBuilder s = new StringBuilder();
        boolean doAddSeparator = false;
        for(String key : d.keySet()){
            if(doAddSeparator){
                s.append("&");
            }
            doAddSeparator = true;
            s.append(key);
            s.append("=");
            s.append(d.get(key));
        }

        return s.toString();
    }

    /**
     * Builds the same hit as sendPageView but without logTIME, so it never carries qt, and passes
     * it to reportAfterCall instead of report.
     */
    public void sendPageViewAfterCallStateChange(String pageName) {
        StringBuffer s = new StringBuffer();
        s.append("v=1&tid=").append(currentTrackingId)
                .append("&t=pageview&cid=").append(application.getDmaDeviceId())
                .append("&dr=http%3A%2F%2F").append(application.getDmaDeviceId())
                .append("&dp=").append(URLEncoder.encode(pageName));

        reportAfterCall(s.toString());
    }

    /**
     * Null or empty resets the id to DEFAULT_TRACKING_ID. Events that pass "-1" pick up the new
     * value when they are built, not when they are sent.
     */
    public void setTrackingId(String trackingId) {
        if (TextUtils.isEmpty(trackingId)) {
            trackingId = DEFAULT_TRACKING_ID;
        }
        currentTrackingId = trackingId;
    }
}
