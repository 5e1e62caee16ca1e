package com.zendedex.spotlight.bus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * @implNote Example:
 * <p>
 * ...onCreate(...) {
 * rxBus = RxBus.getInstance();
 * <p>
 * compositeDisposable.add(
 * rxBus.getEvents()
 * .subscribe(event -> {
 * if(event.getEventId() == EventIds.EVENT_SAMPLE){
 * //Do something
 * }
 * }, Throwable::printStackTrace));
 * <p>
 * Use schedulers and onBackpressureXXX() operator if needed
 * <p>
 * <p>
 * }
 * <p>
 * ... trigger event:
 * <p>
 * rxBus.post(new BusEvent(EventIds.EVENT_SAMPLE));
 */
public class RxBus {

    private static RxBus instance;
    private Subject<BusEvent> mBusSubject;

    private RxBus() {
        mBusSubject = PublishSubject.create();
    }

    public synchronized static RxBus getInstance() {
        RxBus rxBus;
        synchronized (RxBus.class) {
            if (instance == null) {
                instance = new RxBus();
            }
            rxBus = instance;
        }
        return rxBus;
    }

    public synchronized void post(BusEvent event) {
        mBusSubject.onNext(event);
    }

    public synchronized Flowable<BusEvent> getEvents() {
        return mBusSubject
                .toSerialized()
                .toFlowable(BackpressureStrategy.LATEST);
    }

    public boolean hasObservers() {
        return mBusSubject.hasObservers();
    }

}
