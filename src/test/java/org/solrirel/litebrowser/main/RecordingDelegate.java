package org.solrirel.litebrowser.main;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the browser screen's UI side (BrowserMainController cannot be built because
 * the main layout's id is hidden): records every call and answers the search template.
 */
public final class RecordingDelegate implements InvocationHandler {
    public static final String TEMPLATE = "https://search.example/s?q=%s";
    final List<String> calls = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();

    /**
     * Builds a dynamic proxy of ActivityDelegate that sends every interface call to the returned
     * recorder, then sets it as the controller's listener.
     */
    public static RecordingDelegate attach(MainController controller) {
        RecordingDelegate r = new RecordingDelegate();
        ActivityDelegate d = (ActivityDelegate) Proxy.newProxyInstance(ActivityDelegate.class.getClassLoader(),
                new Class<?>[]{ActivityDelegate.class}, r);
        controller.setListener(d);
        return r;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        calls.add(method.getName());
        args.add(a);
        if (method.getName().equals("getAddressBarItemText")) {
            return TEMPLATE;
        }
        // A proxy must not return null for a primitive return type, so boolean and int get false
        // and 0.
        Class<?> t = method.getReturnType();
        if (t == boolean.class) {
            return false;
        }
        if (t == int.class) {
            return 0;
        }
        return null;
    }

    public int count(String name) {
        int n = 0;
        for (String c : calls) {
            if (c.equals(name)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Searches from the end, so this gives the newest call's arguments.
     */
    public Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(name)) {
                return args.get(i);
            }
        }
        return null;
    }
}
