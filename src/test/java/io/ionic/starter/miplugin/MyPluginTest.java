/*
 * Drives MyPlugin the way the web page would, through WebPage.exec on a MainActivity built with
 * Robolectric, and checks each action's single answer: its Cordova status and a JSON message. Most
 * startValidation cases first call initFacetecLicences against the API server so Constantes holds
 * its URL and endpoint names. They then pass fifteen arguments, with the third split on '|' and
 * the last parsed as JSON. Constantes fields are static, so values written by one call stay for
 * later calls and tests. Logs from the FaceTec SDK, analytics and OkHttp are read back to check
 * side effects.
 */
package io.ionic.starter.miplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facetec.sdk.FaceTecSDK;

import io.ionic.starter.utils.Constantes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tdp.app.col.MainActivity;
import tdp.app.col.Servers;
import tdp.app.col.WebPage;

@RunWith(RobolectricTestRunner.class)
public class MyPluginTest {
    /**
     * JSON for the last startValidation argument; its numero_cliente "77" is expected back in
     * Constantes.FirebaseDataClientNumber.
     */
    private static final String FIREBASE = "{\"documento\":\"CC\",\"numero_cliente\":\"77\",\"flow\":\"alta\"}";
    private WebPage page;

    @Before
    public void openPage() {
        // A fresh activity for each test; setup() takes it through create, start and resume so the
        // plugin is loaded before exec.
        page = new WebPage(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Sends one action with args as a JSON array and waits up to 10000 ms for answers to its
     * callback id. Exactly one answer is expected, so an action that answered twice would fail
     * here.
     */
    private WebPage.Answer call(String action, Object... args) throws Exception {
        String id = page.exec(action, new JSONArray(args));
        List<WebPage.Answer> answers = page.await(id, 10000);
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /**
     * Checks the status before parsing, so a wrong status fails as a clear assertion rather than a
     * JSON error.
     */
    private static JSONObject response(WebPage.Answer answer, PluginResult.Status status) throws Exception {
        assertEquals(status, answer.status);
        return new JSONObject(answer.message);
    }

    /**
     * The init answer is not checked. It only has to leave Constantes pointing at the API server
     * with the token, enrollment and match endpoint names.
     */
    private WebPage.Answer initAndStart(String authorization, String firebase) throws Exception {
        call("initFacetecLicences", Servers.API.url(), "token", "enrollment", "match", "device", "production", "encryption");
        return call("startValidation", "svc", "app", "p1|p2|p3", "user", authorization, "key", "public", "prepaid",
                "CC", "1020", "sales", "nick", "selfie", "image", firebase);
    }

    @Test
    public void getFaceTecVersionAnswersTheSdkVersion() throws Exception {
        JSONObject response = response(call("getFaceTecVersion"), PluginResult.Status.OK);
        assertTrue(response.getBoolean("success"));
        assertEquals(FaceTecSDK.version(), response.getString("message"));
    }

    @Test
    public void initFacetecLicencesStoresTheKeysAndReportsTheRefusedLicence() throws Exception {
        // Seven arguments: base URL, then the token, enrollment and match endpoint names, then
        // three keys. The answer is ERROR "Init failed.", yet the values below are still stored
        // and customization is still applied.
        JSONObject response = response(call("initFacetecLicences", "https://api.example/", "t", "e", "m", "device", "production", "encryption"),
                PluginResult.Status.ERROR);
        assertEquals("Init failed.", response.getString("message"));
        assertEquals("https://api.example/", Constantes.BaseURL);
        assertEquals("m", Constantes.ValidationEndpoint);
        assertEquals("production", Constantes.ProductionKeyMobile);
        assertTrue(ShadowLog.getLogsForTag("FaceTecSDK").stream().anyMatch(log -> log.msg.startsWith("setCustomization")));

        // Six arguments instead of seven take a different error path, with the message asserted
        // below.
        response = response(call("initFacetecLicences", "a", "b", "c", "d", "e", "f"), PluginResult.Status.ERROR);
        assertEquals("Error durante la inicialización.6", response.getString("message"));
    }

    @Test
    public void startValidationGetsATokenAndLaunchesTheSession() throws Exception {
        List<String> httpLog = new CopyOnWriteArrayList<>();
        // Captures OkHttp's java.util.logging records in a thread-safe list, since the HTTP calls
        // run on other threads.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(new Handler() {
            @Override public void publish(LogRecord record) { httpLog.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        JSONObject response = response(initAndStart("secret", FIREBASE), PluginResult.Status.ERROR);
        // the stand-in session ends at once: the SDK's licence was refused
        assertEquals("Ocurrió un inconveniente desde faceScanResult", response.getString("message"));
        // The cancelled flag is false, which tells this failure apart from a user cancel.
        assertFalse(response.getBoolean("cancelled"));
        assertEquals("p2", Constantes.HeaderUnicaPID2);
        assertEquals("77", Constantes.FirebaseDataClientNumber);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("view_biometria_p1 "));
        // a release build keeps the request bodies, with the national id, out of the log
        assertFalse(httpLog.stream().anyMatch(line -> line.contains("nationalId")));
    }

    @Test
    public void startValidationReportsBadInput() throws Exception {
        // Bad JSON in the last argument fails only after init and the other arguments were taken.
        JSONObject response = response(initAndStart("secret", "{not json"), PluginResult.Status.ERROR);
        assertEquals("Error durante el parseo de los campos de Firebase15", response.getString("message"));
        // A single argument gives the data error instead of the parsing error.
        response = response(call("startValidation", "only one"), PluginResult.Status.ERROR);
        assertEquals("Error con los datos de la validacion1", response.getString("message"));
    }

    @Test
    public void startValidationReportsARefusedToken() throws Exception {
        // An empty authorization makes the token request fail, and the server's reason ends up in
        // the data field.
        JSONObject response = response(initAndStart("", FIREBASE), PluginResult.Status.ERROR);
        assertFalse(response.getBoolean("success"));
        assertTrue(response.getString("data").contains("credentials required"));
    }

    @Test
    public void startValidationReportsNoServer() throws Exception {
        // The API server is shared by every test, so the finally block starts it again even when
        // an assertion fails.
        Servers.API.stop();
        try {
            JSONObject response = response(initAndStart("secret", FIREBASE), PluginResult.Status.ERROR);
            assertTrue(response.getString("message").contains("Failed to connect"));
        } finally {
            Servers.API.start();
        }
    }
}
