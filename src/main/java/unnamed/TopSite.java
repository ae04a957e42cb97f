package unnamed;

/**
 * A home-page tile: label, address, icon and position.
 */
public class TopSite {
    /**
     * Plain mutable fields; nothing here checks or defaults them.
     */
    public String key;
    public String title;
    public String displayName;
    public String url;
    public String iconUrl;
    public long color;
    public boolean deepColor;
    public int pos;
}
