package gr.brivetia.ccta;

import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;

import gr.brivetia.ccta.Utils.Configuration;
import gr.brivetia.ccta.backend.Backend;

import java.lang.reflect.Field;

/**
 * Runs the backend replacement on 127.0.0.1 for each test and points the app at it.
 */
public abstract class WithBackend {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The support library keeps one LocalBroadcastManager per process; a fresh one per test
        // keeps the receivers of earlier tests' screens from answering this test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = new Backend();
        Configuration.BackendUrl = backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
