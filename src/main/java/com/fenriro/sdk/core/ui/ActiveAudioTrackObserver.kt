/*
 * Declares an empty interface with no members for types to implement.
 */
package com.fenriro.sdk.core.ui

interface ActiveAudioTrackObserver
