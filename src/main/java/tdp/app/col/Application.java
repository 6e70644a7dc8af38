/*
 * On process start, configures the Swrve SDK for its EU stack with push notification settings,
 * passes the application and DialMyAppComponent class to InjectingRef, and on Android 8.0 and
 * later first registers the default notification channel that Swrve notifications use.
 */
package tdp.app.col;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.swrve.SwrvePlugin;
import com.swrve.sdk.SwrveNotificationConfig;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.config.SwrveStack;

import org.fenberex.dialmyapp.app.DialMyAppComponent;
import org.fenberex.dialmyapp.app.InjectingRef;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SwrveConfig config = new SwrveConfig();
        config.setSelectedStack(SwrveStack.EU);
        NotificationChannel notificationChannel = null;
        // Notification channels exist only from API 26, so on older devices the channel stays null
        // and null is handed to Swrve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "123";
            NotificationChannel androidNotificationChannel = new NotificationChannel(id, "Mi Movistar default channel", NotificationManager.IMPORTANCE_DEFAULT);
            // The channel is registered only when the notification service is available, but it is
            // still passed to Swrve either way.
            if (getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(androidNotificationChannel);
            }
            notificationChannel = androidNotificationChannel;
        }
        // Notifications get the two drawables as icons, the given accent colour and MainActivity
        // as target activity.
        SwrveNotificationConfig notifConfig =
                new SwrveNotificationConfig.Builder(R.drawable.ic_notification, R.drawable.ic_notification_material, notificationChannel)
                        .accentColorHex("#019DF4")
                        .activityClass(MainActivity.class)
                        .build();
        config.setNotificationConfig(notifConfig);

        // The notification settings must be attached to config before this call, because the
        // config is read when the instance is created.
        SwrvePlugin.createInstance(this, 0, "YOUR_SWRVE_API_KEY", config);

        InjectingRef.defineApplication(this, DialMyAppComponent.class);
    }
}
