package tdp.app.col;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova's activity: loads the start page that res/xml/config.xml names.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
