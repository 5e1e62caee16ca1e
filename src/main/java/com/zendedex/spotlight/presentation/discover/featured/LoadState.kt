/*
 * Only NONE lets canProcess return true.
 */
package com.zendedex.spotlight.presentation.discover.featured

enum class LoadState {
    LOADING, LOADED, NONE, FAILED;
    fun canProcess(): Boolean { return this == NONE }
}
