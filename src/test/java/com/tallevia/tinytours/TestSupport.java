package com.tallevia.tinytours;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubcms.StubCmsServer;

/**
 * Base of the app's tests: the stub CMS is up (and the JVM routed to it) before the first application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected static StubCmsServer stub;

    @BeforeClass
    public static void startStub() {
        stub = StubCmsServer.shared();
    }

    /** Runs the main looper, 20 ms of clock at a time, until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
