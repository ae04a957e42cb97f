// Stand-in for the native ad network's ad; the stand-in network never returns one.
package com.mnt;

import java.util.Collections;
import java.util.Map;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    public String getName() { return null; }

    public String getDescription() { return null; }

    public String getAdCallToAction() { return null; }

    public String getIcon() { return null; }

    public Map<String, Object> getCreatives() { return Collections.emptyMap(); }
}
