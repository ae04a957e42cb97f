package org.welmero.download;

import java.io.File;

/** Fetches a config file named by the server into a local file. */
public interface Downloader {
    /**
     * Returns whether the file at url was stored in target.
     */
    boolean download(String url, File target);
}
