package com.zendedex.spotlight.search;

import io.reactivex.Observable;

/** The query changes of a {@link PersistentSearchView} as an Observable. */
public final class RxPersistentSearchView {

    private RxPersistentSearchView() {
    }

    /**
     * Emits each new query of the view that has at least {@code minQueryLength} characters; the
     * listener is removed when the subscription is disposed.
     */
    public static Observable<CharSequence> queryChanges(PersistentSearchView view, int minQueryLength) {
        return Observable.create(emitter -> {
            view.setOnQueryChangeListener((oldQuery, newQuery) -> {
                if (!emitter.isDisposed() && newQuery.length() >= minQueryLength) {
                    emitter.onNext(newQuery);
                }
            });
            emitter.setCancellable(() -> view.setOnQueryChangeListener(null));
        });
    }
}
