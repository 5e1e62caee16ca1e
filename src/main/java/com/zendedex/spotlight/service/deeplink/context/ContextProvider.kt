/*
 * Declares one method returning an application Context, which ApplicationContextProvider
 * implements.
 */
package com.zendedex.spotlight.service.deeplink.context

import android.content.Context

interface ContextProvider {
    fun getApplicationContext(): Context
}
