package org.solrirel.litebrowser.main;

import java.lang.reflect.Method;

/**
 * Calls a method by name on an object, for platform methods that are hidden or gone on some API
 * levels; a missing method or any failure is ignored and gives null.
 */
public class ReflectUtils {
    public static Object invokeMethod(Object target, String name, Object... args) {
        if (target == null || name == null) {
            return null;
        }
        // Walks up the superclasses, so non-public methods declared on a parent class are found
        // too.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches on name and argument count only. The first such method found is the only
                // one tried; if it fails, null is returned without trying other overloads.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Throwable e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
