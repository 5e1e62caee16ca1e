package com.zendedex.spotlight.bus;

/**
 * An event on the {@link RxBus}: its id (see {@link EventIds}) and an optional payload.
 */
public class BusEvent {

    private final int eventId;
    private final Object data;

    public BusEvent(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }
}
