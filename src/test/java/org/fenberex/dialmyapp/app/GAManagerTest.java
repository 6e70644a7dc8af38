/*
 * Checks that GAManager sends page views, events, errors and permission reports as hit strings to
 * the VENDOR server's /collect, or to /batch when several queued hits go at once. After each send
 * it posts a GAManagerSendEvent on the EventBus. The test registers itself on the default EventBus
 * before each test and unregisters after. It also counts the hits already on the shared server so
 * only new ones are read. Hits that cannot be sent stay queued until a later send flushes them.
 */
package org.fenberex.dialmyapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tdp.app.col.Servers;

@RunWith(RobolectricTestRunner.class)
public class GAManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<GAManager.GAManagerSendEvent> sent = new CopyOnWriteArrayList<>();
    private GAManager ga;
    private int hitsBefore;

    @Subscribe
    public void onSent(GAManager.GAManagerSendEvent event) {
        sent.add(event);
    }

    @Before
    public void pointAtTheStandIn() {
        RestClientConfiguration.setGAServerHost(Servers.VENDOR.host(), app);
        // Takes the app's GAManager from InjectingRef rather than building a new one.
        ga = InjectingRef.getManager(app).get(GAManager.class);
        hitsBefore = Servers.VENDOR.hits().size();
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    /** The hits that arrived since the test began, once there are count of them. */
    private List<String> hits(int count) throws InterruptedException {
        Servers.waitFor(() -> Servers.VENDOR.hits().size() >= hitsBefore + count, false);
        List<String> hits = Servers.VENDOR.hits();
        return hits.subList(hitsBefore, hits.size());
    }

    private void sent(int count) throws InterruptedException {
        Servers.waitFor(() -> sent.size() >= count, false);
    }

    @Test
    public void pageViewGoesToCollectWithQueueTime() throws Exception {
        ga.setTrackingId("UA-123-4");
        ga.sendPageView("home page");
        String hit = hits(1).get(0);
        assertTrue(hit, hit.contains("t=pageview") && hit.contains("dp=home+page") && hit.contains("tid=UA-123-4"));
        // The stored logTIME field is replaced by qt, the queue time, before the hit is sent.
        assertTrue(hit.contains("qt=") && !hit.contains("logTIME"));
        sent(1);
        assertTrue(sent.get(0).isSuccess());
        assertEquals("https://" + Servers.VENDOR.host() + "/collect", sent.get(0).getUrl());
        // A successful send leaves the queue empty.
        assertTrue(ga.queue.getAll().isEmpty());
    }

    @Test
    public void hitsWaitForTheServerThenGoAsOneBatch() throws Exception {
        Servers.VENDOR.stop();
        try {
            // With the server stopped this event fails and is queued. Of the custom parameters
            // "cd1=x&bad", only cd1=x is checked in the hit later.
            GAManager.sendEventStatic(InjectingRef.getApplicationInstance(app), "call", "end", "lbl", "3", "cd1=x&bad");
            sent(1);
            assertFalse(sent.get(0).isSuccess());
            // No tracking id is stored yet, so this error is not queued, which is why the queue
            // later holds two hits, not three.
            GAManager.sendErrorStatic(InjectingRef.getApplicationInstance(app), "failed", "not sent: no tracking id");
            InjectingRef.getApplicationInstance(app).getPreferences().putString("DMA_GA_NATIVE_TRACKING_ID", "UA-9");
            // A 600-character label. The sent hit ends with 499 x's, so the label is cut to that
            // length.
            ga.sendError("failed", new String(new char[600]).replace('\0', 'x'));
            sent(2);
            // A new GAManager sees the same two queued hits, so the queue outlives the instance
            // that filled it.
            assertEquals(2, new GAManager(app).queue.getAll().size());
        } finally {
            Servers.VENDOR.start();
        }
        // With the server back, this send also flushes the two queued hits. The three go out in
        // queue order, and the last send event reports /batch.
        GAManager.sendPermissionsStatic(app, "granted", "phone");
        List<String> hits = hits(3);
        assertTrue(hits.get(0).contains("ea=end") && hits.get(0).contains("cd1=x") && hits.get(0).contains("qt="));
        assertTrue(hits.get(1).contains("tid=UA-9") && hits.get(1).endsWith("&el=" + new String(new char[499]).replace('\0', 'x')));
        // Permission hits carry tid UA-00000000-0 even though UA-9 is stored.
        assertTrue(hits.get(2).contains("ea=granted") && hits.get(2).contains("tid=UA-00000000-0"));
        sent(3);
        assertEquals("https://" + Servers.VENDOR.host() + "/batch", sent.get(2).getUrl());
    }

    @Test
    public void eventWithEmptyTrackingIdIsDropped() {
        // An empty tracking id as the last argument drops the event before it is queued.
        ga.sendEvent("call", "end", null, null, null, "");
        assertTrue(ga.queue.getAll().isEmpty());
    }

    @Test
    public void pageViewAfterCallWaitsForTheCallStateChange() throws Exception {
        ga.sendPageViewAfterCallStateChange("after call");
        assertEquals(1, ga.queue.getAll().size());
        // The hit is queued at once but sent only after AFTER_CALL_DELAY_MS on the main looper,
        // which idleFor advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReportingSubsystemWithQueue.AFTER_CALL_DELAY_MS));
        assertTrue(hits(1).get(0).contains("dp=after+call"));
    }

    @Test
    public void queueTimeOnlyForHitsUnderFourHoursOld() {
        long now = System.currentTimeMillis();
        // A logTIME five hours old is past the four-hour limit, so no qt is added.
        assertFalse(GAManager.replaceDateTimeWithQT("v=1&logTIME=" + (now - 5 * 3600000L)).contains("qt="));
        // For a hit 90 s old, substring(3) drops "qt=" and leaves about 90000 ms. The upper bound
        // of 100000 allows for time spent between the two clock reads.
        long qt = Long.parseLong(GAManager.replaceDateTimeWithQT("logTIME=" + (now - 90000)).substring(3));
        assertTrue(qt >= 90000 && qt < 100000);
    }
}
