/*
 * Pairs a drawable with a string id that the adapter's diffing keys on.
 */
package com.zendedex.spotlight.presentation.parent_consent.adapter

import android.graphics.drawable.Drawable

data class DrawableItem(val id: String, val drawable: Drawable)
