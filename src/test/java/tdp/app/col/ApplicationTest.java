/*
 * Checks that starting the app creates notification channel "123" and the injection root. It also
 * checks that MainActivity loads index.html from the app's assets with MyPlugin registered in
 * Cordova's plugin manager.
 */
package tdp.app.col;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import io.ionic.starter.miplugin.MyPlugin;

import org.fenberex.dialmyapp.app.InjectingRef;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void appStartsCordovaWithMyPlugin() {
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("123"));
        assertNotNull(InjectingRef.getApplicationInstance(app));

        // setup() takes the activity through create, start and resume, so Cordova has loaded its
        // start page and plugins before the checks.
        WebPage page = new WebPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(page.pluginManager().getPlugin("MyPlugin") instanceof MyPlugin);
        assertEquals("file:///android_asset/www/index.html", page.url());
    }
}
