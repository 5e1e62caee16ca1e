/*
 * The anonymous TypeToken carries the reified type, so generic targets such as List<Foo> keep
 * their type arguments.
 */
package com.zendedex.spotlight.utils.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String) = fromJson<T>(json, object: TypeToken<T>() {}.type)
