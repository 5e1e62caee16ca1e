/*
 * Turns URL text into its bare host, or null, and offers a contains-based search that ignores case
 * by default.
 */
package com.fenriro.sdk.core.ext

import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

private val hostPattern = Pattern.compile("^[a-zA-Z0-9.-]+$")
private val pathPattern = Pattern.compile("^[a-zA-Z0-9-._~/]+$")

fun String.extractTextLink(): String? {
    return try {
        val url = URL(this.trim())
        val domain = url.host
        val path = url.path
        val protocol = url.protocol

        if (protocol?.startsWith("http") == true && isValidHost(domain) && isValidPath(path)) {
            domain.removePrefix("www.").takeIf { it.isNotEmpty() }
        } else {
            null
        }
    } catch (e: MalformedURLException) {
        null
    }
}

private fun isValidHost(host: String): Boolean {
    return hostPattern.matcher(host).matches()
}

private fun isValidPath(path: String): Boolean {
    return if (path.isNotBlank())
        pathPattern.matcher(path).matches()
    else true
}

/**
 * Simplified extension that checks existence of specific [query] within a [CharSequence]
 */
fun CharSequence.search(query: CharSequence, ignoreCase: Boolean = true): Boolean =
    contains(query, ignoreCase)
