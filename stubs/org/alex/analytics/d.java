// Stand-in for the analytics SDK's switch names (obfuscated in the SDK).
package org.alex.analytics;

public enum d {
    ENABLE_PROCESS_START_INNER_DOT,
    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT,
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST
}
