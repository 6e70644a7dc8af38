package tdp.app.col;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;

/**
 * The web page's part under Robolectric: cordova.exec's calls through Cordova's prompt bridge, as
 * cordova.js makes them, and the answers read back from the bridge's queue.
 */
public class WebPage {
    public static final class Answer {
        public final String callbackId;
        public final PluginResult.Status status;
        public final String message;

        Answer(String callbackId, PluginResult.Status status, String message) {
            this.callbackId = callbackId;
            this.status = status;
            this.message = message;
        }

        @Override
        public String toString() {
            return callbackId + " " + status + " " + message;
        }
    }

    private final SystemWebView webView;
    private final SystemWebChromeClient chromeClient;
    private final int bridgeSecret;
    private final List<Answer> answers = new ArrayList<>();
    private int callbacks;

    /** Opens the bridge, in its mode that leaves answers queued until the page polls. */
    public WebPage(Activity activity) {
        webView = activity.findViewById(100);
        chromeClient = (SystemWebChromeClient) shadowOf(webView).getWebChromeClient();
        bridgeSecret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    public PluginManager pluginManager() {
        return webView.getCordovaWebView().getPluginManager();
    }

    public String url() {
        return webView.getUrl();
    }

    /** cordova.exec(.., "MyPlugin", action, args): gives the call's callback id. */
    public String exec(String action, JSONArray args) {
        String callbackId = "MyPlugin" + ++callbacks;
        decode(prompt(args.toString(), "gap:" + new JSONArray().put(bridgeSecret).put("MyPlugin").put(action).put(callbackId)), answers);
        return callbackId;
    }

    /** Runs the main looper until the call is answered or the time is up; gives the answers that came. */
    public List<Answer> await(String callbackId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (answers.stream().noneMatch(a -> a.callbackId.equals(callbackId)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            decode(prompt("0", "gap_poll:" + bridgeSecret), answers);
            Thread.sleep(20);
        }
        List<Answer> came = new ArrayList<>(answers);
        answers.clear();
        return came;
    }

    private String prompt(String message, String defaultValue) {
        String[] answer = new String[1];
        chromeClient.onJsPrompt(webView, webView.getUrl(), message, defaultValue,
                new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult()));
        return answer[0];
    }

    /** Packed messages: "length message" each; a message is "S01 callbackId sText" for a string result. */
    private static void decode(String packed, List<Answer> answers) {
        int at = 0;
        while (packed != null && at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            at = space + 1 + Integer.parseInt(packed.substring(at, space));
            String message = packed.substring(space + 1, at);
            if (message.startsWith("J")) continue;
            String[] parts = message.split(" ", 3);
            String payload = parts[2].startsWith("s") ? parts[2].substring(1) : parts[2];
            answers.add(new Answer(parts[1], PluginResult.Status.values()[Integer.parseInt(parts[0].substring(2))], payload));
        }
    }
}
