package com.evroren.framework.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Observer whose failures all arrive as one ApiException, in the one hook {@link #onError(ApiException)}. */
public abstract class ErrorObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.from(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
