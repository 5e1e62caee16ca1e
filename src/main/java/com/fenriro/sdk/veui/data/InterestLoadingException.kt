/*
 * Internal exception named in the @Throws declaration of InterestLoader.loadInterests.
 */
package com.fenriro.sdk.veui.data

internal class InterestLoadingException : Exception()
