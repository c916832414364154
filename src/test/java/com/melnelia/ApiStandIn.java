package com.melnelia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.melnelia.assistant.GenericConnectionAssistantActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.api.AppApiServer;

/**
 * Starts the app's API stand-in once per test run on 127.0.0.1 and points the app at it through
 * "api.base.url"; must run before a screen first reaches ApiEndpoints.
 */
final class ApiStandIn {

    /**
     * Synchronized and guarded by the property, so every later call reuses the first server.
     */
    static synchronized void start() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", AppApiServer.start(new File("stubs/api-data"), 0).baseUrl());
        }
    }

    /** Logs in through the account assistant as a user would, and waits until it opens home. */
    static void logIn(String number, String password) throws Exception {
        start();
        GenericConnectionAssistantActivity assistant =
                Robolectric.buildActivity(GenericConnectionAssistantActivity.class).setup().get();
        ((EditText) assistant.findViewById(R.id.assistant_phone_number)).setText(number);
        ((EditText) assistant.findViewById(R.id.assistant_password)).setText(password);
        assistant.findViewById(R.id.assistant_login).performClick();
        // The assistant finishes itself after a successful login; a failed login ends in a
        // timeout.
        waitFor(assistant::isFinishing);
    }

    /** How many Volley network dispatcher threads run: a queue starts a fixed number of them. */
    static long volleyDispatchers() {
        // Counts across the whole JVM, so a queue left over from an earlier test still counts.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper 20 ms, then sleeps 10 ms of real time so worker threads can
            // deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
