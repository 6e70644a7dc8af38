/*
 * Hands PhotoIDMatchProcessor the session and ID scan results directly, then checks what it tells
 * the SDK callbacks and the single PluginResult it sends to Cordova. A successful face scan is
 * enrolled at the API server under Constantes.BodyRequestNationalId. After that, each ID side is
 * sent to the match endpoint and the answer goes to the ID screen. Once the screen reports the
 * scan finished, an OK result holds the match JSON. The processor replies from other threads, so
 * every check first polls through Servers.waitFor. All Constantes values are static and set again
 * before each test.
 */
package io.ionic.starter.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
import com.facetec.sdk.FaceTecIDScanStatus;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

import com.sun.net.httpserver.HttpServer;

import io.ionic.starter.utils.Constantes;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tdp.app.col.Servers;

/**
 * Behind the licence check: the test hands the processor what the camera screens would give. The
 * main looper is not run, so the stand-in session's own failure stays queued.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIDMatchProcessorTest {
    /**
     * Results and screen calls arrive on worker threads, so copy-on-write lists let the test read
     * them while they are being written.
     */
    private final List<PluginResult> results = new CopyOnWriteArrayList<>();
    private final List<String> faceScreen = new CopyOnWriteArrayList<>();
    private final List<String> idScreen = new CopyOnWriteArrayList<>();
    private PhotoIDMatchProcessor processor;

    /**
     * Records what the face screen was told: the scan result string on success, or the word
     * cancel.
     */
    private final FaceTecFaceScanResultCallback faceCallback = new FaceTecFaceScanResultCallback() {
        @Override public void proceedToNextStep(String scanResult) { faceScreen.add(scanResult); }
        @Override public void cancel() { faceScreen.add("cancel"); }
        @Override public void uploadProgress(float progress) { }
        @Override public void uploadMessageOverride(String message) { }
    };

    /** The front side needs the back side too; the back side ends the scan. */
    private final FaceTecIDScanResultCallback idCallback = new FaceTecIDScanResultCallback() {
        @Override public boolean proceedToNextStep(String scanResult) { idScreen.add(scanResult); return idScreen.size() == 2; }
        @Override public void cancel() { idScreen.add("cancel"); }
        @Override public void uploadProgress(float progress) { }
    };

    @Before
    public void startSession() {
        // Every Constantes value the processor reads is static and may have been changed by
        // another test, so all of them are set again here.
        Constantes.BaseURL = Servers.API.url();
        Constantes.TokenEndpoint = "token";
        Constantes.EnrollmentEndpoint = "enrollment";
        Constantes.ValidationEndpoint = "match";
        Constantes.HeaderAuthorization = "secret";
        Constantes.HeaderSubscriptionKey = "key";
        // nanoTime makes the id unique, so the shared API server never holds an enrollment from an
        // earlier test under it.
        Constantes.BodyRequestNationalId = "nid-" + System.nanoTime();
        // The CallbackContext has a null web view and only collects what it is sent, so results
        // can be read back without a page.
        processor = new PhotoIDMatchProcessor("session-token", RuntimeEnvironment.getApplication(), new CallbackContext("MyPlugin1", null) {
            @Override public void sendPluginResult(PluginResult result) { results.add(result); }
        });
    }

    /**
     * Gives the processor a session result with a fixed session id and one-entry image arrays,
     * then waits until the face screen has been told something.
     */
    private void faceScan(FaceTecSessionStatus status, String faceScan) throws InterruptedException {
        processor.processSessionWhileFaceTecSDKWaits(new FaceTecSessionResult(status, "s1", faceScan,
                new String[]{"audit"}, new String[]{"low"}), faceCallback);
        Servers.waitFor(() -> !faceScreen.isEmpty(), false);
    }

    /**
     * Does not wait; callers wait on idScreen or results themselves, because a failing side
     * cancels instead of proceeding.
     */
    private void idScan(String side) {
        processor.processIDScanWhileFaceTecSDKWaits(new FaceTecIDScanResult(FaceTecIDScanStatus.SUCCESS, "s1", "idscan-" + side,
                Collections.singletonList(side), Collections.emptyList()), idCallback);
    }

    /**
     * Expects exactly one result. PluginResult.getStatus returns an int, so it is compared with
     * the enum's ordinal.
     */
    private JSONObject result(PluginResult.Status status) throws Exception {
        Servers.waitFor(() -> !results.isEmpty(), false);
        assertEquals(1, results.size());
        assertEquals(status.ordinal(), results.get(0).getStatus());
        return new JSONObject(results.get(0).getStrMessage());
    }

    @Test
    public void faceAndBothIdSidesMatchAndAnswerSuccess() throws Exception {
        faceScan(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "face");
        // The enrollment answer reaches the face screen as a string beginning "enrolled:".
        assertTrue(faceScreen.get(0).startsWith("enrolled:"));
        idScan("front");
        Servers.waitFor(() -> idScreen.size() == 1, false);
        // No result after the front side, because the session stays open for the back.
        assertTrue(results.isEmpty());
        idScan("back");
        JSONObject response = result(PluginResult.Status.OK);
        assertTrue(response.getBoolean("success"));
        JSONObject match = new JSONObject(response.getString("data"));
        // The match's traceId is repeated as the message, and the scan result handed to the ID
        // screen is the one from the match JSON.
        assertEquals(match.getString("traceId"), response.getString("message"));
        assertEquals(idScreen.get(1), match.getString("scanResult"));
    }

    @Test
    public void matchJsonKeepsQuotesAndLineBreaks() throws Exception {
        String scanResult = "line 1\nline \"2\"";
        // A local server on a free loopback port answers every path with a fixed match JSON. Its
        // scanResult holds a quote and a newline, to check that both survive the trip into the
        // result.
        HttpServer match = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        match.createContext("/", exchange -> {
            byte[] body = ("{\"traceId\":\"t1\",\"scanResult\":" + JSONObject.quote(scanResult) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        match.start();
        try {
            faceScan(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "face");
            // Set after the face scan so enrollment still goes to the API server. The asserted
            // scanResult can only come from this server, so a full URL here is used as is.
            Constantes.ValidationEndpoint = "http://localhost:" + match.getAddress().getPort() + "/match";
            idScan("front");
            Servers.waitFor(() -> idScreen.size() == 1, false);
            idScan("back");
            assertEquals(scanResult, new JSONObject(result(PluginResult.Status.OK).getString("data")).getString("scanResult"));
        } finally {
            // stop(0) closes the server at once so its port is released before other tests run.
            match.stop(0);
        }
    }

    @Test
    public void userCancelIsFlagged() throws Exception {
        faceScan(FaceTecSessionStatus.USER_CANCELLED, null);
        assertEquals("cancel", faceScreen.get(0));
        assertTrue(result(PluginResult.Status.ERROR).getBoolean("cancelled"));
    }

    @Test
    public void refusedEnrollmentCancelsTheFaceScan() throws Exception {
        // An empty face scan makes the API server refuse the enrollment, and its reason ends up in
        // the error data.
        faceScan(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "");
        assertEquals("cancel", faceScreen.get(0));
        assertTrue(result(PluginResult.Status.ERROR).getString("data").contains("faceScan and nationalId required"));
    }

    @Test
    public void matchForSomeoneNeverEnrolledIsAnError() throws Exception {
        faceScan(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "face");
        // Changed after enrollment, so the match asks for an id the server never saw.
        Constantes.BodyRequestNationalId = "never-enrolled";
        idScan("front");
        assertTrue(result(PluginResult.Status.ERROR).getString("data").contains("no enrollment for never-enrolled"));
        // The failing side is cancelled rather than given a result.
        assertEquals("cancel", idScreen.get(0));
    }

    @Test
    public void noServerCancelsTheFaceScan() throws Exception {
        // The API server is shared, so it is restarted in the finally block even if an assertion
        // fails.
        Servers.API.stop();
        try {
            faceScan(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "face");
            assertEquals("cancel", faceScreen.get(0));
            assertTrue(result(PluginResult.Status.ERROR).getString("message").contains("Failed to connect"));
        } finally {
            Servers.API.start();
        }
    }
}
