package com.alnevex.xm.cartrain;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub backend on a local port, fresh server state and app singletons for each test. */
public abstract class AppTest {

    private static final String[][] SINGLETONS = {
            {"com.alnevex.nutil.activity.GciActivityManager", "_m"},
            {"com.alnevex.xm.cartrain.comm.JPSharePreference", "preference"},
            {"com.alnevex.xm.cartrain.comm.GroupVarManager", "instance"},
            {"com.alnevex.xm.cartrain.controller.InstallNuit", "installNuit"},
            {"com.alnevex.xm.cartrain.comm.AppUpdateUnit", "appUpdateUnit"},
    };

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @Before
    public void freshState() throws Exception {
        StubBackend.reset();
        for (String[] singleton : SINGLETONS) {
            setStatic(Class.forName(singleton[0]), singleton[1], null);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (server replies arrive on worker threads). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the requests in flight return and their UI work run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
