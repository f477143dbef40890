package com.ralrivo.apps.vsb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ServerConfig;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test host: starts the stub servers once, points ServerConfig at them, and waits on the main looper. */
public final class StubHarness {
    public static final String USER = "agent01";
    public static final String PASSWORD = "matkhau123";

    private static StubServer server;

    private StubHarness() {
    }

    /** Starts the stub (fresh data when {@code fresh}) and clears the app's static state left by another test. */
    public static synchronized StubServer start(boolean fresh) {
        // Retrofit posts its callbacks on the main looper only on a "Dalvik" VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        int port = 0;
        if (server != null && fresh) {
            port = server.httpPort();
            server.stop();
            server = null;
        }
        if (server == null) server = StubServer.start(port, Paths.get("stubs/seed-data.json"));
        ServerConfig.apiBaseUrl = server.baseUrl();
        ServerConfig.uploadUrlFormat = server.uploadUrlFormat();
        ServerConfig.socketUrl = server.socketUrl();
        ServerConfig.protocol = "http";
        clearStatic(AppSession.class, "instance");
        clearStatic(com.ralrivo.apps.network.ApiClient.class, "client");
        clearStatic(classFor("com.ralrivo.apps.config.PrefsStore"), "preferences");
        AppSession.isForeground = false;
        return server;
    }

    public static StubServer start() {
        return start(false);
    }

    /**
     * Runs {@code step} with the stub's HTTP port closed, as with no network, until the toast that tells of the
     * failure shows; then opens the port again with its data kept.
     */
    public static void offline(Runnable step) {
        server.closeHttp();
        try {
            ShadowToast.reset();
            step.run();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            try {
                server.reopenHttp();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until {@code condition} holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
