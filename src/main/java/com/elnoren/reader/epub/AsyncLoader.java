/*
 * Runs computeResult on RxJava's io scheduler and publishes its DbResult through one
 * MediatorLiveData on the main thread, skipping a value equal to the current one. load stores the
 * params, lets onPreExecute publish a loading state, subscribes to the shared observable and
 * returns the LiveData. A thrown error becomes an error result carrying the exception message.
 * onFinished runs after completion or after an error.
 */
package com.elnoren.reader.epub;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elnoren.reader.util.ObjectUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Computes a result off the main thread and publishes it, together with
 * its loading and error states, through a LiveData.
 *
 * @param <Params>
 * @param <Result>
 */
public abstract class AsyncLoader<Params, Result> {

    private Params params;
    private final MediatorLiveData<DbResult<Result>> resultLiveData = new MediatorLiveData<>();
    /**
     * The lambda reads the params field only when a subscription runs on the io thread, so it sees
     * whatever load stored last; observeOn moves the result back to the main thread for setValue.
     */
    private Observable<DbResult<Result>> observable = Observable.create((ObservableOnSubscribe<DbResult<Result>>) emitter -> {
        // emit result
        DbResult<Result> result = computeResult(params);
        emitter.onNext(result);
        emitter.onComplete();
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    @WorkerThread
    @NonNull
    protected abstract DbResult<Result> computeResult(Params params);

    /**
     * Compared with ObjectUtils.areEqual against the current value, so observers are not notified
     * again with an equal result.
     */
    @MainThread
    protected void deliverResult(DbResult<Result> data) {
        // skip an unchanged value
        if (ObjectUtils.areEqual(resultLiveData.getValue(), data)) {
            return;
        }
        resultLiveData.setValue(data);
    }

    protected void onFinished() {
    }

    protected void onPreExecute(Params params) {
        deliverResult(DbResult.loading(null));
    }

    /**
     * Every call subscribes again, so each call runs a new computation, yet all calls return the
     * same LiveData instance.
     */
    public final LiveData<DbResult<Result>> load(Params params) {
        this.params = params;
        onPreExecute(params);
        observable.subscribe(new Observer<DbResult<Result>>() {
            @Override
            public void onError(Throwable e) {
                // e.getMessage() may be null, so an error result can carry no message.
                deliverResult(DbResult.error(e.getMessage(), null));
                onFinished();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                onFinished();
            }

            @Override
            public void onNext(@NonNull DbResult<Result> resultDbResult) {
                deliverResult(resultDbResult);
            }
        });
        return resultLiveData;
    }

}
