/*
 * Exception with no message or cause, signalling insufficient disk space.
 */
package com.fenriro.sdk.arcloud.data.source

class NotEnoughDiskSpaceException : Exception()
