/*
 * Abstract base that takes on the cn.shuzilm.core.a interface. ShuzilmWrapper.onEvent accepts it
 * as its callback type.
 */
package unnamed;

public abstract class BaseEventCallback implements cn.shuzilm.core.a {
}
