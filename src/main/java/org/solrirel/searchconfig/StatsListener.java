package org.solrirel.searchconfig;

import android.os.Bundle;

/** Receives the search widgets' stats events (id and parameters) handed on by StatsDelegate. */
public interface StatsListener {
    void onEvent(int id, Bundle params);
}
