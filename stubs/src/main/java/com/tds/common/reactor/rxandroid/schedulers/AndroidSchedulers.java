package com.tds.common.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;

/**
 * Stand-in for the common library's Android scheduler: work is posted to the main looper.
 */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return rx.schedulers.Schedulers.from(handler::post);
    }
}
