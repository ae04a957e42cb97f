/*
 * Holds one process-wide mutable switch, which stays off until some code sets it.
 */
package org.welmero;

public class NeptuneFlags {

    public static boolean enabled = false;
}
