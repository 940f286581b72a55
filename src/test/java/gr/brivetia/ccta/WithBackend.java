package gr.brivetia.ccta;

import org.junit.After;
import org.junit.Before;

import gr.brivetia.ccta.Utils.Configuration;
import gr.brivetia.ccta.backend.Backend;

/**
 * Runs the backend replacement on 127.0.0.1 for each test and points the app at it.
 */
public abstract class WithBackend {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        Configuration.BackendUrl = backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
