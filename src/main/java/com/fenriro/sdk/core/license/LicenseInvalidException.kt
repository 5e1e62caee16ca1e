/*
 * Exception subclass that only forwards its message to the base Exception constructor.
 */
package com.fenriro.sdk.core.license

class LicenseInvalidException(message: String) : Exception(message)
