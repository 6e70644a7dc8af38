package tdp.app.col;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.ValidationApiServer;
import standin.VendorServer;

/** The stand-in servers, started once for all tests, and waiting for what comes back from them. */
public final class Servers {
    public static final ValidationApiServer API = new ValidationApiServer("token", "enrollment", "match");
    public static final VendorServer VENDOR = new VendorServer();

    static {
        try {
            API.start();
            VENDOR.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits up to 10 s, running the main looper's due tasks in between when asked to. */
    public static void waitFor(BooleanSupplier condition, boolean runMainLooper) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            if (runMainLooper) shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
