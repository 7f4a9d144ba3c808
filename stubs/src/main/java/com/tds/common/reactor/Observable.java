package com.tds.common.reactor;

import java.util.concurrent.Callable;

import rx.internal.operators.OnSubscribeFromCallable;

/**
 * Stand-in for the common library's reactive type, on RxJava 1: subscribeOn, observeOn and
 * subscribe are RxJava's own.
 */
public class Observable<T> extends rx.Observable<T> {
    protected Observable(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Emits the callable's result once, or its exception through onError.
     */
    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return new Observable<>(new OnSubscribeFromCallable<T>(callable));
    }
}
