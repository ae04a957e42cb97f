package org.solrirel.litebrowser.main;

import java.lang.reflect.Field;

/** Clears the app's process-wide singletons between tests, as a new process would start. */
public final class TestStatics {
    /**
     * Each test then starts from first-use state. Any new process-wide static has to be reset here
     * too, or it leaks from one test into the next.
     */
    public static void reset() throws Exception {
        clear(BrowserStore.class, "instance");
        // Looked up by name, so renaming SearchManager or its field fails only when the test runs,
        // not at compile time.
        clear(Class.forName("org.solrirel.litebrowser.search.SearchManager"), "instance");
        BrowserWebController.allowedSslHosts = null;
        BrowserWebController.firstLoad = true;
    }

    /**
     * Works only for static fields, because set is given no target object. The private field must
     * be made accessible first.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
