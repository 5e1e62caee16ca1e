/*
 * Abstracts a source of Long ids, so callers need not create them.
 */
package com.fenriro.sdk.veui.ui

interface IdProvider {
    fun provideId(): Long
}
