package unnamed;

/** The feed's picture card. */
public class SimpleCardItem extends AdCardItem {
    @Override
    public int getType() {
        // Type 1; shimmer cards use 3, so the values must stay distinct.
        return 1;
    }
}
