// Stand-in for the native ad network's ad kinds.
package com.mnt;

public enum MntAdType {
    NATIVE(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
