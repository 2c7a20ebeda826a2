/*
 * Adapts a Callable into a cold Observable: defer calls it anew for each subscription, emitting
 * its result and then completing, or emitting the thrown exception as an error.
 */
package app.rx.dao;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func0;

class RxDefer {
    static <T> Observable<T> deferToObservable(final Callable<T> callable) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    return Observable.error(e);
                }
                return Observable.just(result);
            }
        });
    }

}
