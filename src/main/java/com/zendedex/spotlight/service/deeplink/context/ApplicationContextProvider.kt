/*
 * Supplies the context from SpotlightApp.getContext() and throws NullPointerException if that
 * returns null.
 */
package com.zendedex.spotlight.service.deeplink.context

import android.content.Context
import com.zendedex.spotlight.SpotlightApp

class ApplicationContextProvider : ContextProvider {
    override fun getApplicationContext(): Context {
        return SpotlightApp.getContext()!!}
}
