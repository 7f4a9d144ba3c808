package com.tds.common.net.exception;

/**
 * Stand-in for the common library's error for a server's non-2xx answer; responseBody carries
 * the answer.
 */
public class ServerException extends Exception {
    public final String responseBody;

    public ServerException(int statusCode, String responseBody) {
        super("HTTP " + statusCode);
        this.responseBody = responseBody;
    }
}
