package com.tds.common.entities;

/**
 * Stand-in for the common library's account provider, which the game hands in: tells who is
 * signed in.
 */
public interface TapAccountProvider {
    String getUserId();
}
