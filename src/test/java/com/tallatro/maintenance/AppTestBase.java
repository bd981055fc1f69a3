/*
 * One StubServer runs for each test class, and its address goes into the maintenance.server.url
 * property before the tests and is cleared after. Every test starts logged out; afterwards its
 * requests are let finish and VolleySingleton's instance is dropped. The wait helpers idle the
 * main looper in a loop instead of blocking it, since the app's callbacks and posted work run only
 * when the test idles it.
 */
package com.tallatro.maintenance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.stub.StubServer;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against a StubServer on 127.0.0.1, which the app finds through
 * the maintenance.server.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
        System.setProperty("maintenance.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("maintenance.server.url");
    }

    @Before
    public void loggedOut() {
        // Saving an empty UserInfo drops any session a previous test left behind.
        UserInfo.saveToSpf(new UserInfo());
    }

    /**
     * Lets this test's requests come back, then gives the next test a fresh queue: Volley holds
     * back every request to a URL while one to it is in flight, and its queue outlives the test.
     */
    @After
    public void drainRequests() throws Exception {
        waitForRequests();
        // Read by name through reflection: if VolleySingleton's field is renamed, every test fails
        // here with NoSuchFieldException.
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the main looper run, as the app's user waits, until its requests have come back (5 s at
     * most).
     */
    public static void waitForRequests() throws Exception {
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object volley = instance.get(null);
        // No instance means no request has been made, so there is nothing to wait for.
        if (volley == null) return;
        // Volley's set of requests added to a queue and not yet finished.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        // Both queues share the one 5 s deadline, and running out of it ends the wait quietly
        // instead of failing.
        long end = System.currentTimeMillis() + 5000;
        for (String name : new String[]{"mRequestQueue", "mImageRequestQueue"}) {
            Field queue = VolleySingleton.class.getDeclaredField(name);
            queue.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(volley));
            while (!requests.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** Runs steps while the app's server url points at a server that has stopped. */
    public static void withServerDown(Runnable steps) throws IOException {
        // Nothing listens at the stopped server's address, so requests to it fail to connect.
        StubServer down = new StubServer();
        String url = down.url();
        down.stop();
        System.setProperty("maintenance.server.url", url);
        try {
            steps.run();
        } finally {
            // Restores the live url even when the steps throw.
            System.setProperty("maintenance.server.url", server.url());
        }
    }

    /** Lets the main looper run, as the app's user waits, until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, and the wait ends by throwing
            // AssertionError, which fails the test.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is turned into an unchecked exception, so callers need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
