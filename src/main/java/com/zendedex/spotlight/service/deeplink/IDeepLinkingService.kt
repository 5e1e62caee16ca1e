/*
 * Declares link creation, with the result passed to a callback that takes a nullable string, plus
 * handling of incoming and pending link data.
 */
package com.zendedex.spotlight.service.deeplink

interface IDeepLinkingService {
    fun generateDeepLink(
            deepViewParams: DeepViewParams,
            params: Map<String, String>,
            completion: (String?) -> Unit
    )

    fun handleDeepLinkData(data: Map<String, Any>)

    fun handlePendingDeepLink(deepLinkHandler: DeepLinkHandler, completion: ((DeepLinkHandler) -> Unit)?)
}
