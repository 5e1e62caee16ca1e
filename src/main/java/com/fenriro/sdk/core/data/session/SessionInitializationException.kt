/*
 * A message-only exception that getSessionParamsFile declares it may throw.
 */
package com.fenriro.sdk.core.data.session

class SessionInitializationException(msg: String) : Exception(msg)
