/*
 * Exposes a greenDAO Query as Observables in three forms: the whole result list, a stream of
 * entities read one at a time, or a single unique result. Each form calls forCurrentThread, so the
 * query instance matches the thread the subscription runs on, and the optional scheduler decides
 * that thread.
 */
package app.rx.dao;

import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class RxQuery<T> extends RxBase {
    private final Query<T> query;

    public RxQuery(Query<T> query) {
        this.query = query;
    }

    public RxQuery(Query<T> query, Scheduler scheduler) {
        super(scheduler);
        this.query = query;
    }

    public Observable<List<T>> list() {
        return callOnScheduler(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return query.forCurrentThread().list();
            }
        });
    }

    public Observable<T> oneByOne() {
        return subscribeOnScheduler(Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // The uncached lazy list loads rows as it is iterated instead of holding them
                    // all, and the finally block closes it even when onNext throws or the
                    // subscriber unsubscribes early.
                    LazyList<T> lazyList = query.forCurrentThread().listLazyUncached();
                    try {
                        for (T e : lazyList) {
                            if (subscriber.isUnsubscribed()) {
                                break;
                            }
                            subscriber.onNext(e);
                        }
                    } finally {
                        lazyList.close();
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    // Fatal errors such as VirtualMachineError are rethrown; other errors,
                    // including query and close failures, go to onError.
                    Exceptions.throwIfFatal(t);
                    subscriber.onError(t);
                }
            }
        }));
    }

    public Observable<T> unique() {
        return callOnScheduler(new Callable<T>() {
            @Override
            public T call() {
                return query.forCurrentThread().unique();
            }
        });
    }
}
