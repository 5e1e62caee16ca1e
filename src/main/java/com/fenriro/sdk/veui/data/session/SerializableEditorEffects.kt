/*
 * Bundles the editor's effect settings into one Parcelable with a flat parcel layout: a 0/1 flag
 * and an optional color effect, two volume floats, then three count-prefixed lists of music,
 * object and timed effects. createFromParcel must read the fields in the same order writeToParcel
 * writes them, because a parcel holds no field names.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable

data class SerializableEditorEffects(
    val colorV1: SerializableColorV1Effect?,
    val videoVolume: Float,
    val additionalSourceVolume: Float,
    val musics: List<SerializableMusicEffect>,
    val objects: List<SerializableObjectEffect>,
    val effects: List<SerializableTimedEffect>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int flag tells the reader whether color effect data follows; without it, a null
        // color could not be told apart from the first volume float.
        if (colorV1 != null) {
            dest.writeInt(1) // true
            colorV1.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0) // false
        }
        dest.writeFloat(videoVolume)
        dest.writeFloat(additionalSourceVolume)
        dest.writeInt(musics.size) // write array size
        for (music in musics) {
            music.writeToParcel(dest, flags)
        }
        dest.writeInt(objects.size) // write array size
        for (obj in objects) {
            // Objects are written with writeParcelable, which also records their class, while
            // music and timed effects are written directly. The reader must therefore use
            // readParcelable here, not a CREATOR.
            dest.writeParcelable(obj, flags)
        }
        dest.writeInt(effects.size) // write array size
        for (effect in effects) {
            effect.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SerializableEditorEffects> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SerializableEditorEffects {
            val color = if (parcel.readInt() != 0) { // true
                SerializableColorV1Effect.CREATOR.createFromParcel(parcel)
            } else null
            val videoVolume = parcel.readFloat()
            val additionalSourceVolume = parcel.readFloat()
            val musicSize: Int = parcel.readInt() // read array size
            val readMusics = ArrayList<SerializableMusicEffect>(musicSize)
            for (i in 0 until musicSize) {
                readMusics.add(SerializableMusicEffect.CREATOR.createFromParcel(parcel))
            }
            val objectsSize: Int = parcel.readInt()
            val readObjects = ArrayList<SerializableObjectEffect?>(objectsSize)
            for (i in 0 until objectsSize) {
                // readParcelable may return null, so this list is typed nullable and cast to a
                // non-null list at the end; that unchecked cast is why the warning is suppressed.
                readObjects.add(parcel.readParcelable(SerializableEditorEffects::class.java.classLoader))
            }
            val effectsSize: Int = parcel.readInt()
            val readEffects = ArrayList<SerializableTimedEffect>(effectsSize)
            for (i in 0 until effectsSize) {
                readEffects.add(SerializableTimedEffect.CREATOR.createFromParcel(parcel))
            }
            return SerializableEditorEffects(color, videoVolume, additionalSourceVolume, readMusics, readObjects as List<SerializableObjectEffect>, readEffects)
        }

        override fun newArray(size: Int): Array<SerializableEditorEffects?> {
            return arrayOfNulls(size)
        }
    }
}
