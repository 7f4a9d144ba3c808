package com.tds.common.entities;

/**
 * Stand-in for the common library's SDK configuration, which the game hands in. Only the server's
 * base url, which the achievement SDK reads, is kept.
 */
public class TapConfig {
    public final String serverUrl;

    public TapConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
