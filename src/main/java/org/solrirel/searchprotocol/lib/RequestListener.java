package org.solrirel.searchprotocol.lib;

/**
 * Told which data kinds of a request passed the throttle.
 */
public interface RequestListener {
    void onRequest(SearchProtocolInfo info);
}
