package unnamed;

/** A feature the ad/locker SDK can turn on and off and ask about. */
public interface FeatureModule {
    boolean isEnabled();

    boolean isVisible();

    boolean isActive();

    void start();

    void stop();

    /**
     * Optional hooks: refresh does nothing and getTargetClass returns null unless a module
     * overrides them.
     */
    default void refresh() {
    }

    default Class getTargetClass() {
        return null;
    }
}
