/*
 * An empty view model for the subscription product page, injected with no dependencies.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner

import javax.inject.Inject

class SubscriptionProductPageViewModel @Inject constructor() : BaseViewModelWithCoroutineScopeOwner() {

}
