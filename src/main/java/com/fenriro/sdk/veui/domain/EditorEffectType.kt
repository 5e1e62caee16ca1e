/*
 * Defines integer ids for editor effect categories as compile-time constants, so an IntDef
 * annotation can list them; all twelve values differ, with colour and mask below the rest.
 */
package com.fenriro.sdk.veui.domain

const val EDITOR_EFFECT_TYPE_ID_VISUAL = 2001
const val EDITOR_EFFECT_TYPE_ID_TIME = 2002
const val EDITOR_EFFECT_TYPE_ID_PIXELATION = 2010

const val EDITOR_EFFECT_TYPE_ID_COLOR = 1000
const val EDITOR_EFFECT_TYPE_ID_MASK = 1001

const val EDITOR_EFFECT_TYPE_ID_EQUALIZER = 2004
const val EDITOR_EFFECT_TYPE_ID_TRANSITION = 2007
const val EDITOR_EFFECT_TYPE_ID_TEXT = 2009

const val EDITOR_EFFECT_TYPE_ID_AUTO_CUT_MUSIC = 2005
const val EDITOR_EFFECT_TYPE_ID_RECOMMENDED_SOUNDS_VOLUME = 2006

const val EDITOR_EFFECT_TYPE_ID_GIF = 2008

const val EDITOR_EFFECT_TYPE_ID_MUSIC = 2011
