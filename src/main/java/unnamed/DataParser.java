package unnamed;

import org.json.JSONObject;

/**
 * Turns a credit server answer ({"code":0,"data":...}) into the request's result.
 */
public interface DataParser {
    /**
     * May throw on a malformed answer; handling the exception is left to the caller.
     */
    Object parse(JSONObject response) throws Exception;
}
