package net.sytador.common.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Shares a selection among views: one view posts, every subscriber hears it.
 */
public class RxSelector {

    private final Subject<Object, Object> mSubject = new SerializedSubject<>(PublishSubject.create());

    public void post(Object value) {
        mSubject.onNext(value);
    }

    public Observable<Object> getObservable() {
        return mSubject;
    }
}
