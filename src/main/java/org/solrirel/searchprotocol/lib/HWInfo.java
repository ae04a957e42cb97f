package org.solrirel.searchprotocol.lib;

/**
 * A hot word; scene is set for words meant for one placement ("homepage", "locker").
 */
public class HWInfo {
    public String txt;
    public String tagImgUrl;
    public String comment;
    /**
     * Parsed entries without "scene" get "", so getHwInfos only returns them for a caller asking
     * for the empty scene.
     */
    public String scene;
}
