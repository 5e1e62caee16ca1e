package com.fenriro.sdk.core;

/**
 * An object that can make an independent copy of itself.
 */
public interface Copyable<T> {

    T createCopy();
}
