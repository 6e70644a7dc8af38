/*
 * Runs as a JUnit test under Robolectric, started from main, to drive the Cordova app without a
 * device. It starts a local validation API server and a local vendor server, and points the
 * library's API and GA hosts at the vendor server. It then builds MainActivity and replays plug-in
 * calls through WebPage, printing each call and the answers that arrive.
 */
package tdp.app.col;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ValidationApiServer;
import standin.VendorServer;

/**
 * Starts the app under Robolectric with the stand-in servers, then plays the web page: one plug-in
 * call a line, "action [JSON arguments]", from the file named or standard input; {validationApi}
 * in a line stands for the validation API stand-in's address.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // The file name travels as a system property because JUnitCore creates the test instance
        // itself, so run cannot receive args.
        if (args.length > 0) System.setProperty("start.input", args[0]);
        // The exit code is 0 only when the test passed; an exception escaping run gives 1.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ValidationApiServer validationApi = new ValidationApiServer("token", "enrollment", "match");
        VendorServer vendor = new VendorServer();
        validationApi.start();
        vendor.start();
        System.out.println("validation API stand-in: " + validationApi.url() + " (token, enrollment, match)");
        System.out.println("vendor stand-in: https://" + vendor.host());
        // These hosts are set before the activity is built, so anything it starts already sees
        // them.
        RestClientConfiguration.setAPIServerHost(vendor.host(), RuntimeEnvironment.getApplication());
        RestClientConfiguration.setGAServerHost(vendor.host(), RuntimeEnvironment.getApplication());

        WebPage page = new WebPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        System.out.println("plug-in MyPlugin: " + page.pluginManager().getPlugin("MyPlugin").getClass().getName());
        System.out.println("start page: " + page.url());

        String input = System.getProperty("start.input");
        try (BufferedReader in = new BufferedReader(input == null ? new InputStreamReader(System.in) : new FileReader(input))) {
            for (String line; (line = in.readLine()) != null; ) {
                // For example, "act [\"{validationApi}/token\"]" has the server's URL put in
                // before the line is split.
                line = line.trim().replace("{validationApi}", validationApi.url());
                if (line.isEmpty()) continue;
                // The line is split at the first run of whitespace: "act [1, 2]" gives the action
                // "act" and the arguments "[1, 2]". A line holding only an action gets an empty
                // array.
                String[] call = line.split("\\s+", 2);
                System.out.println("> " + line);
                String callbackId = page.exec(call[0], new JSONArray(call.length > 1 ? call[1] : "[]"));
                // This waits up to 20 s. Answers for other callbacks that arrived meanwhile are
                // printed too, since await returns everything it collected.
                for (WebPage.Answer answer : page.await(callbackId, 20000)) System.out.println("< " + answer);
            }
        }
        validationApi.stop();
        vendor.stop();
    }
}
