// Stand-in for the analytics SDK's app configuration (obfuscated names: f version, g channel, c uid,
// j extra, d dau, b id list).
package org.alex.analytics;

import java.util.List;

public abstract class b {
    public abstract String f();

    public abstract String g();

    public abstract String c();

    public abstract String j();

    public abstract String d();

    public abstract List<String> b();
}
