/*
 * Named int values for one, minus one, a step and zero.
 */
package unnamed;

public class IntConstants {
    public static int POSITIVE_ONE = 1;
    public static int NEGATIVE_ONE = -1;
    public static int STEP_ONE=1;
    public static int ZERO=0;
}
