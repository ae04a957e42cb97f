package unnamed;

/**
 * One card of the ad feed; its type picks the holder (1 image, 2 ad, 3 H5 game).
 */
public abstract class AdCardItem {
    public abstract int getType();
}
