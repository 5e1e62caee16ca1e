/*
 * Concrete navigator with no behaviour beyond the base Navigator.
 */
package com.zendedex.spotlight.presentation.navigator

import android.app.Activity

class MainNavigator(activity: Activity) : Navigator(activity)
