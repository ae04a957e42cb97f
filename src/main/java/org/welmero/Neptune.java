package org.welmero;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.util.List;

import org.welmero.extention.PlanetNeptune;

import unnamed.ActivationListener;

/**
 * Static entry points that only forward to PlanetNeptune.
 */
public class Neptune {

    public static void init(Application application) {
        PlanetNeptune.init(application);
    }

    public static void init(Application application, NeptuneProfile profile) {
        PlanetNeptune.init(application, profile);
    }

    public static void setProcessNames(List<String> processes) {
        PlanetNeptune.setProcessNames(processes);
    }

    public static void release() {
        PlanetNeptune.release();
    }

    public static boolean dispatch(ActivationListener listener) {
        return PlanetNeptune.dispatch(listener);
    }

    /**
     * Creates an instance of the named class through its no-arg constructor.
     * @param className fully qualified class name
     * @return the new instance, or null if it could not be created
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className) {
        // Stays null when any step below fails.
        T t = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Lets private constructors be used as well.
            constructor.setAccessible(true);
            t = (T) constructor.newInstance();
        } catch (Exception e) {
        }
        return t;
    }
}
