package com.tallevia.tinytours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    /** The device's OpenGL ES version, e.g. 0x30000 for 3.0. */
    public static void glEs(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    public static void wifiOn() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Draws one frame of the activity's screen; drawing runs the scrolls in flight (the drawer's), as frames do. */
    public static Bitmap drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
        return frame;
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
