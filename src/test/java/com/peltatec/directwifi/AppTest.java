package com.peltatec.directwifi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Receivers.WifiDirectBroadcastReceiver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.ShadowWifiP2pDevice;

/**
 * Runs each test in a fresh app: the process-wide singletons that a real start would find empty
 * and the Wi-Fi P2P device stand-in are cleared, since Robolectric keeps static fields between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void clearSingletons() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        WifiDirectBroadcastReceiver.instance = null;
        ShadowWifiP2pDevice.reset();
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected static MainActivity startLauncher() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.peltatec.directwifi");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
