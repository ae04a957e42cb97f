package unnamed;

/** The feed's shimmering H5 game banner card. */
public class ShimmerCardItem extends AdCardItem {
    @Override
    public int getType() {
        // Type 3; must stay distinct from the other cards' types, such as 1.
        return 3;
    }
}
