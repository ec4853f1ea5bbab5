/*
 * Application subclass that Robolectric runs for these tests. onCreate first clears static state
 * left by earlier tests in the same JVM, starts the Backend and writes the host preferences. It
 * then patches the image pipeline and the package signature, and only after all of that calls the
 * app's own onCreate. This way the app starts with a clean session and the test host already in
 * place.
 */
package com.zalleren.appointment;

import android.content.Context;
import android.content.pm.Signature;

import backend.Backend;

import com.caishi.astraealib.common.NetworkUtils;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.zalleren.appointment.bootstrap.AppTinkerApplication;
import com.zalleren.appointment.bootstrap.ImagePipelineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

import org.robolectric.Shadows;

/**
 * The app's own Application under Robolectric, set up as a run on this machine: the backend stand-in is up
 * and the app's host preferences point at it (host index 3, computer IP 127.0.0.1) before the app starts.
 * SoLoader's test mode stands in for the native library folder Robolectric lacks.
 */
public class TestApp extends AppTinkerApplication {
    @Override
    public void onCreate() {
        // Must come before anything that loads a native library through SoLoader.
        SoLoader.setInTestMode();
        // Static state is reset before super.onCreate, so the app never sees the previous test's
        // session, stores or click guard.
        resetClickGuard();
        resetSession();
        Backend.start();
        // commit writes synchronously, so the preferences are in place before the app starts
        // reading them.
        getSharedPreferences(NetworkUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NetworkUtils.KEY_HOST_INDEX, 3).putString(NetworkUtils.KEY_COMPUTER_IP, "127.0.0.1").commit();
        installed();
        super.onCreate();
    }

    /**
     * What the device has that the JVM lacks: Fresco's native memory chunks need libimagepipeline, so the app's
     * pipeline keeps its chunks in Java buffers (as Fresco's Builder.setMemoryChunkType(BUFFER_MEMORY) would); and
     * an installed app is signed, here with the run's own certificate.
     */
    private void installed() {
        try {
            // Reflection sets the private chunk type on the app's existing pipeline config instead
            // of building a new one.
            java.lang.reflect.Field chunks = ImagePipelineConfig.class.getDeclaredField("mMemoryChunkType");
            chunks.setAccessible(true);
            chunks.setInt(ImagePipelineFactory.getPipeline(this), MemoryChunkType.BUFFER_MEMORY);
            // The certificate path defaults to target/net-test/server.crt and can be moved with
            // -Dnettest.dir. A missing file ends in IllegalStateException through the catch below.
            try (InputStream cert = new FileInputStream(new File(System.getProperty("nettest.dir", "target/net-test"), "server.crt"))) {
                // Replaces this package's signatures in Robolectric's package manager with one
                // signature built from the X.509 certificate's encoded bytes.
                Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                        new Signature[] {new Signature(CertificateFactory.getInstance("X.509").generateCertificate(cert).getEncoded())};
            }
        } catch (Exception e) {
            // Any failure stops start-up rather than leaving the app half set up.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric gives every test a new Application with empty app data, but the JVM keeps the app's static
     * state: start each test as a new install does, with no session and no stores bound to the old data.
     */
    private static void resetSession() {
        // AuthState goes back to its default user id with no credential.
        com.caishi.astraealib.AuthState.userId = com.caishi.astraealib.AuthState.defaultUserId;
        com.caishi.astraealib.AuthState.credential = null;
        String repo = "com.zalleren.appointment.model.repository.";
        // Each named static field is set to null. A misspelled class or field name fails start-up
        // with IllegalStateException.
        clear("com.zalleren.appointment.bootstrap.UserSession", "session");
        clear("com.zalleren.appointment.config.AppState", "channelList");
        clear("com.hwangjr.rxbus.RxBus", "sBus"); // the screens of earlier tests stay registered on the old bus
        // Each name is a class in the repository package, or in its local subpackage, that keeps
        // its singleton in a static field named instance.
        for (String store : new String[] {"UserDao", "NoticeStore", "CachedMomentRepository", "CachedUserRepository",
                "local.DatabaseHelper", "local.DiscoveryUserStore", "local.ApiClientFactory"}) {
            clear(repo + store, "instance");
        }
    }

    /**
     * Only static fields can be cleared this way, since no instance is passed to set.
     */
    private static void clear(String className, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ButterKnife blocks clicks until a message it posted after the last click runs; a test that ended before
     * that message left it blocked for every later test in the JVM.
     */
    private static void resetClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Setting the static flag back to true lets this test's first click through.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
