/*
 * Callback through which SearchEngineManager reports the engine it selects.
 */
package unnamed;

import org.solrirel.searchprotocol.lib.SEInfo;

public interface SearchSelectionListener {
    public void onSearchInfoSelected(SEInfo info);
}
