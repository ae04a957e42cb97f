/*
 * Supplies the request body text that a fetch task sends, and is implemented by subclasses of the
 * fetch task.
 */
package unnamed;

interface RequestBodyProvider {
    String buildRequestBody();
}
