// Stand-in for the ad SDK's native error codes: the constants callers name, each with its code.
package org.galvalor.stark.nativeads;

public enum NativeErrorCode {
    RESULT_0K("0"),
    UNSPECIFIED("10000"),
    NETWORK_NO_FILL("10001"),
    NETWORK_TIMEOUT("10002"),
    NETWORK_INVALID_REQUEST("10003"),
    NETWORK_INVALID_PARAMETER("10004"),
    CONNECTION_ERROR("10005"),
    INTERNAL_ERROR("10006"),
    SERVER_ERROR("10007"),
    IMAGE_DOWNLOAD_FAILURE("10008"),
    IMAGE_URL_EMPTY("10009"),
    NO_APPKEY("10010"),
    DUPLICATE_AD("10011");

    public final String code;

    NativeErrorCode(String code) {
        this.code = code;
    }
}
