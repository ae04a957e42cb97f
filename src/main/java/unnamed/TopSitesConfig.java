/*
 * Eight keys, topsites_0 through topsites_7, each matching its index in the array.
 */
package unnamed;

public class TopSitesConfig {
    public static final String[] TOP_SITE_KEYS = {"topsites_0", "topsites_1", "topsites_2", "topsites_3", "topsites_4", "topsites_5", "topsites_6", "topsites_7"};
}
