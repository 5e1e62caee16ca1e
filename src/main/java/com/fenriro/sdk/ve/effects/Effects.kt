/*
 * Keeps visual and speed timed effects in two stacks and sorts each incoming effect by its
 * drawable's class. It can look up or remove effects by uuid or drawable type. removeByType,
 * filter and deepCopy return new Effects over new stacks that hold the same effect objects, while
 * the other mutators change this instance. Parceling writes the visual stack, then the speed
 * stack.
 */
package com.fenriro.sdk.ve.effects

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.Stack
import java.util.UUID

data class Effects(
    val visualStack: Stack<VisualTimedEffect> = Stack(),
    val speedStack: Stack<SpeedTimedEffect> = Stack()
) : Parcelable {

    /**
     * Reads the stacks in the order writeToParcel writes them, visual first; the unchecked casts
     * rely on that order.
     */
    companion object CREATOR : Parcelable.Creator<Effects> {
        override fun createFromParcel(parcel: Parcel): Effects {
            val visualEffectStack = parcel.readSerializable() as Stack<VisualTimedEffect>
            val speedEffectStack = parcel.readSerializable() as Stack<SpeedTimedEffect>
            return Effects(visualEffectStack, speedEffectStack)
        }

        override fun newArray(size: Int): Array<Effects?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Works on new stacks so this instance is untouched, and drops visual and speed effects whose
     * drawable type equals the same number.
     */
    fun removeByType(type: Int): Effects {
        val deepCopy = Stack<VisualTimedEffect>().also { stack ->
            stack.addAll(visualStack)
        } to Stack<SpeedTimedEffect>().also { stack ->
            stack.addAll(speedStack)
        }
        deepCopy.first.removeAll {
            val drawable = it.drawable
            with(drawable) {
                when (this) {
                    is VisualEffectDrawable -> this.type == type
                    else -> false
                }
            }
        }

        deepCopy.second.removeAll {
            val drawable = it.drawable
            with(drawable) {
                when (this) {
                    is SpeedEffectDrawable -> this.type == type
                    else -> false
                }
            }
        }
        return Effects(deepCopy.first, deepCopy.second)
    }

    fun removeVisualByType(type: Int) {
        visualStack.removeAll {
            val drawable = it.drawable
            when (drawable) {
                is VisualEffectDrawable -> drawable.type == type
                else -> false
            }
        }
    }

    val isEmpty: Boolean
        get() {
            return visualStack.isEmpty() && speedStack.isEmpty()
        }

    fun clear() {
        visualStack.clear()
        speedStack.clear()
    }

    /**
     * Pushes in list order, so the last matching effect ends on top. An effect whose drawable is
     * neither kind is skipped. The casts expect a visual drawable to come with a VisualTimedEffect
     * and a speed drawable with a SpeedTimedEffect.
     */
    fun put(effects: List<TypedTimedEffect<*>>) {
        effects.forEach { effect ->
            val drawable = effect.drawable
            when (drawable) {
                is VisualEffectDrawable -> visualStack.push(effect as VisualTimedEffect)
                is SpeedEffectDrawable -> speedStack.push(effect as SpeedTimedEffect)
            }
        }
    }

    /**
     * Keeps the effects the predicate accepts, in their stack order, inside a new Effects; the
     * receiver is not changed.
     */
    fun filter(effectsNotNeedToConvert: (effect: TypedTimedEffect<*>) -> Boolean): Effects {
        val visualEffects = mutableListOf<VisualTimedEffect>()
        visualStack.forEach {
            if (effectsNotNeedToConvert(it)) {
                visualEffects.add(it)
            }
        }
        val speedEffects = mutableListOf<SpeedTimedEffect>()
        speedStack.forEach {
            if (effectsNotNeedToConvert(it)) {
                speedEffects.add(it)
            }
        }
        val effects = Stack<VisualTimedEffect>().also { it.addAll(visualEffects) } to
                Stack<SpeedTimedEffect>().also { it.addAll(speedEffects) }
        return Effects(effects.first, effects.second)
    }

    /**
     * Matches either the drawable uuid or the stable uuid. Visual effects are searched before
     * speed effects, each from the bottom of its stack, and the first match wins.
     */
    fun getEffect(uuid: UUID): TypedTimedEffect<*>? {
        val filterTypedSpeedAndVisualEffectsByUuid =
            visualStack.firstOrNull { it.provideUuid() == uuid || it.stableUuid.uuid == uuid }
        if (filterTypedSpeedAndVisualEffectsByUuid != null) return filterTypedSpeedAndVisualEffectsByUuid

        speedStack.forEach {
            if (it.provideUuid() == uuid || it.stableUuid.uuid == uuid) return it
        }
        return null
    }

    /**
     * Takes the first visual effect with drawable type 0 and removes it through its drawable uuid,
     * which also removes any other effect matching that uuid. Returns false when there is none.
     */
    fun removeLut(): Boolean {
        val lut =
            visualStack.firstOrNull { it.drawable.type == 0 } ?: return false
        val keyToRemove: UUID? = lut.provideUuid()

        return keyToRemove?.let {
            removeEffect(it)
        } ?: false
    }

    fun removeEffect(
        uuid: UUID
    ): Boolean {
        // The speed stack is searched only when nothing was removed from the visual stack, because
        // || short-circuits.
        val visualKeysToRemove = visualStack.removeAll {
            it.provideUuid() == uuid || it.stableUuid.uuid == uuid
        }
        return visualKeysToRemove || speedStack.removeAll {
            it.provideUuid() == uuid || it.stableUuid.uuid == uuid
        }
    }

    /**
     * toList runs from bottom to top, so pushing in that order keeps each stack's order in the
     * copy.
     */
    fun deepCopy(): Effects {
        val visualEffects = visualStack.toList()
        val speedEffects = speedStack.toList()
        return Effects().also { e ->
            visualEffects.forEach { v -> e.visualStack.push(v) }
            speedEffects.forEach { v -> e.speedStack.push(v) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(visualStack)
        dest.writeSerializable(speedStack)
    }

    override fun toString(): String {
        return "Effects(visualStack=$visualStack, speedStack=$speedStack)"
    }

}
