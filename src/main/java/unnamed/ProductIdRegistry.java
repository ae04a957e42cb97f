package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Product ids this app answers to (push messages and config carry one). */
public class ProductIdRegistry {
    /**
     * volatile so a list set by register is seen by other threads at once.
     */
    private static volatile List<String> ids = Collections.emptyList();

    public static void register(String[] productIds) {
        // Cloned and wrapped, so later changes to the caller's array do not show; a null array
        // throws.
        ids = Collections.unmodifiableList(Arrays.asList(productIds.clone()));
    }


    public static boolean contains(String productId) {
        return ids.contains(productId);
    }
}
