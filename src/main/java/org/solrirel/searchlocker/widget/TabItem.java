/*
 * Holds one channel tab: its display name, its channel info (whose channelUrl becomes the search
 * source), the selected flag read by bindTab, and its index in the original channel list.
 */
package org.solrirel.searchlocker.widget;

import org.solrirel.searchprotocol.lib.SEChannelInfo;

public class TabItem {

    /**
     * Package-private, so the search layout reads channelUrl from it directly.
     */
    SEChannelInfo channelInfo;
    private String name;
    /**
     * Changed by TabAdapter when a tab is tapped; it takes effect on screen only after a rebind.
     */
    public boolean selected = false;
    public int position;

    public TabItem(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannelInfo(SEChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
