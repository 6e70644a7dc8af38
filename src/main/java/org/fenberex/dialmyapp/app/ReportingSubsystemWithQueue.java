package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fenberex.dialmyapp.netconnection.NetConnection;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A reporting subsystem whose items wait in a queue that survives a restart of the app, kept
 * under the subsystem's name. Sending runs in the background: wantToSend gives what doSend sends,
 * again while doSend succeeds and items remain; a failure leaves the queue for the next send.
 */
public abstract class ReportingSubsystemWithQueue {
    /**
     * How long a hit reported after a call waits for the call state change to pass.
     */
    static final long AFTER_CALL_DELAY_MS = 5000;

    protected final BaseApplication application;
    protected final Queue queue;
    protected final String url;
    protected final NetConnection netConnection;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    protected ReportingSubsystemWithQueue(Context context, String name, String url) {
        application = InjectingRef.getApplicationInstance(context);
        queue = new Queue(application.getSharedPreferences("ReportingQueue_" + name, Context.MODE_PRIVATE));
        this.url = url;
        netConnection = NetConnection.getInstance(application);
    }

    protected abstract Object wantToSend();

    protected abstract boolean doSend(Object reportingObj) throws Exception;

    public void report(String item) {
        queue.add(item);
        send();
    }

    public void reportAfterCall(String item) {
        queue.add(item);
        new Handler(Looper.getMainLooper()).postDelayed(this::send, AFTER_CALL_DELAY_MS);
    }

    private void send() {
        sender.execute(() -> {
            try {
                while (!queue.isEmpty()) {
                    Object reportingObj = wantToSend();
                    if (reportingObj == null || !doSend(reportingObj)) break;
                }
            } catch (Exception e) {
                BaseApplication.i("sending failed: " + e);
            }
        });
    }

    /**
     * The items, oldest first, kept in the subsystem's own preferences.
     */
    public static class Queue {
        private static final String ITEMS = "items";
        private final SharedPreferences preferences;

        Queue(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public synchronized List<String> getAll() {
            JSONArray items = load();
            List<String> all = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) all.add(items.optString(i));
            return all;
        }

        /**
         * Drops the first count items.
         */
        public synchronized void remove(int count) {
            JSONArray items = load();
            JSONArray rest = new JSONArray();
            for (int i = count; i < items.length(); i++) rest.put(items.optString(i));
            save(rest);
        }

        synchronized void add(String item) {
            save(load().put(item));
        }

        synchronized boolean isEmpty() {
            return load().length() == 0;
        }

        private JSONArray load() {
            try {
                return new JSONArray(preferences.getString(ITEMS, "[]"));
            } catch (JSONException e) {
                return new JSONArray();
            }
        }

        private void save(JSONArray items) {
            preferences.edit().putString(ITEMS, items.toString()).commit();
        }
    }
}
