// Stand-in for the weather SDK's server error.
package com.weathersdk;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
