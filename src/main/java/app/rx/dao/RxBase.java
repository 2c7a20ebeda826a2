/*
 * Holds an optional Scheduler shared by the Rx wrappers. callOnScheduler turns a Callable into a
 * deferred Observable, and subscribeOnScheduler adds subscribeOn only when a scheduler was given.
 */
package app.rx.dao;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;

class RxBase {
    protected final Scheduler scheduler;

    RxBase() {
        this.scheduler = null; // Don't specify a Scheduler.
    }

    RxBase(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    protected <R> Observable<R> callOnScheduler(Callable<R> callable) {
        return subscribeOnScheduler(RxDefer.deferToObservable(callable));
    }

    protected <R> Observable<R> subscribeOnScheduler(Observable<R> observable) {
        // With a null scheduler, the work runs on whichever thread subscribes.
        if (scheduler != null) {
            return observable.subscribeOn(scheduler);
        } else {
            return observable;
        }
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
