package unnamed;

import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

/** What Neptune tells the app after a fetch. */
public interface ActivationListener {
    /**
     * Called at most once per backup file, after the first fetch whose answer carries an
     * activation.
     */
    void onActivateSuccess(ActivationBean bean);

    void onFileUpdate(String filename);

    void onRemoteConfigUpdate(RemoteConfigUpdateBean bean);
}
