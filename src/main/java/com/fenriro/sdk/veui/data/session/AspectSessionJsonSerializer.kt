/*
 * Saves AspectSettings as its numeric aspect plus its runtime class name, and rebuilds it from
 * that name by reflection.
 */
package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import org.json.JSONObject

object AspectSessionJsonSerializer {

    const val KEY = "aspect"

    private const val FIELD_ASPECT = "aspect"
    private const val FIELD_CLASS_NAME = "class_name"

    /**
     * A null aspect produces an empty JSON object, which extract then turns into null because the
     * class name is missing.
     */
    fun asJson(aspect: AspectSettings?): JSONObject {
        return JSONObject(
            aspect?.let {
                mapOf(
                    FIELD_ASPECT to aspect.aspectRatio.aspect,
                    FIELD_CLASS_NAME to aspect.javaClass.name
                )
            }.orEmpty()
        )
    }

    fun extract(jsonObject: JSONObject): AspectSettings? = runCatching {
        // The saved name must resolve to a class. If it does not, or if the cast or a constructor
        // call throws, runCatching makes the result null. When nothing matches, the cast of null
        // also gives null.
        val clazz = Class.forName(jsonObject.getString(FIELD_CLASS_NAME)).kotlin
        // Singleton objects are returned as is, otherwise a matching constructor is called.
        (clazz.objectInstance
            ?: clazz.constructors.firstOrNull { constructor ->
                constructor.parameters.singleOrNull()?.type?.classifier == AspectRatio::class
            }?.call(AspectRatio(jsonObject.getDouble(FIELD_ASPECT)))
            ?: clazz.constructors.firstOrNull { constructor ->
                constructor.parameters.isEmpty()
            }?.call()) as AspectSettings?
    }.getOrNull()
}
