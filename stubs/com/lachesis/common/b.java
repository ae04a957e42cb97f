// Stand-in for the keep-alive library's daemon list (obfuscated builder: a(daemon) adds one).
package com.lachesis.common;

import java.util.ArrayList;
import java.util.List;

public class b {
    public final List<Object> daemons = new ArrayList<>();

    public b a(Object daemonFactory) {
        daemons.add(daemonFactory);
        return this;
    }
}
