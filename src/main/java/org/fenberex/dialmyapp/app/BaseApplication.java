/*
 * Wraps the app's Context to give the library a logging helper, cancellation of alarms, posting to
 * the main thread, preference access and a device id. getDmaDeviceId uses getPreferences, which
 * opens the app's default preferences through this wrapper on every call. The id is generated once
 * and then read back from there.
 */
package org.fenberex.dialmyapp.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * The library's application object, wrapping the app's own.
 */
public class BaseApplication extends ContextWrapper {
    private static final String TAG = "DialMyApp";
    private static final String DMA_DEVICE_ID = "dma_device_id";

    public BaseApplication(Context base) {
        super(base);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    /**
     * Cancels the alarm kept under this name: a broadcast of an intent whose action is the name.
     */
    public static void cancelWakeup(String name, Context context) {
        // The action and the package must match the intent the alarm was set with, and request
        // code 0 must match too, or getBroadcast finds nothing.
        Intent intent = new Intent(name).setPackage(context.getPackageName());
        // With FLAG_NO_CREATE the call returns null instead of creating an intent, so an unknown
        // name does nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            // The PendingIntent is cancelled as well, so a later lookup for the same name returns
            // null.
            pendingIntent.cancel();
            i("wakeup cancelled: " + name);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // The runnable always runs later on the main thread, even when this is called from that
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public PreferencesHolder getPreferences() {
        return new PreferencesHolder(this);
    }

    /**
     * Made on first use, then kept in the preferences.
     */
    public synchronized String getDmaDeviceId() {
        // The method is synchronized, so two calls on this instance cannot both see null and store
        // different ids.
        PreferencesHolder preferences = getPreferences();
        String id = preferences.getString(DMA_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates memory at once, so the next call reads this id before it reaches disk.
            preferences.putString(DMA_DEVICE_ID, id);
        }
        return id;
    }
}
