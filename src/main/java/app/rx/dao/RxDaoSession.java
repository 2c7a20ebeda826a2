/*
 * Wraps a greenDAO session so that caller code runs inside a database transaction and is exposed
 * as a lazy Observable. call and run wrap the caller's code in callInTx or runInTx, then hand it
 * to the inherited callOnScheduler, so nothing runs until subscription and it then runs on the
 * optional scheduler.
 */
package app.rx.dao;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;

public class RxDaoSession extends RxBase {
    private final AbstractDaoSession daoSession;

    public RxDaoSession(AbstractDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public RxDaoSession(AbstractDaoSession daoSession, Scheduler scheduler) {
        super(scheduler);
        this.daoSession = daoSession;
    }

    public <T> Observable<T> call(final Callable<T> callable) {
        return callOnScheduler(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return daoSession.callInTx(callable);
            }
        });
    }

    public AbstractDaoSession getDaoSession() {
        return daoSession;
    }

    public Observable<Void> run(final Runnable runnable) {
        return callOnScheduler(new Callable<Void>() {
            @Override
            public Void call() {
                daoSession.runInTx(runnable);
                // Observable<Void> still needs one value, so null is emitted once before
                // completion.
                return null;
            }
        });
    }
}
