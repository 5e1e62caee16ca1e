package com.fenriro.sdk.core.ui;

import androidx.annotation.Nullable;

/**
 * A value sent once through LiveData: the first reader takes it, later readers only peek. Kotlin
 * callers read it as getContentIfNotHandled() or as the contentIfNotHandled property.
 */
public class Event<T> {

    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    @Nullable
    public T getContentIfNotHandled() {
        if (handled) return null;
        handled = true;
        return content;
    }

    /** Marks the value handled without reading it, so no later reader takes it. */
    public void decline() {
        handled = true;
    }

    public T peekContent() {
        return content;
    }
}
