package com.tds.common.reactor;

/**
 * Stand-in for the common library's subscriber: RxJava 1's.
 */
public abstract class Subscriber<T> extends rx.Subscriber<T> {
}
