/*
 * Argument checks that throw IllegalArgumentException with the given message for null objects,
 * null or whitespace-only strings, and null or empty byte arrays.
 */
package unnamed;

public final class Preconditions {
	
	public static void checkNotNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkNotBlank(String str, String message) {
		if (str == null || str.trim().length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkNotEmpty(byte[] bytes, String message) {
		if (bytes == null || bytes.length == 0) {
			throw new IllegalArgumentException(message);
		}
	}
	

}
