/*
 * Models the settings of each interaction kind as a sealed class whose subclasses fix their
 * InteractionOnVideoType and can be put in a Parcel. writeToParcel writes the type name first and
 * then the subclass fields; CREATOR reads the name back, picks the subclass with valueOf and reads
 * the same fields in the same order, so both sides must change together.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.INTEREST
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.POLL
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.QUESTION
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.QUIZ
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

sealed class InteractionParams(
    val type: InteractionOnVideoType,
    val appearanceParams: InteractionOnVideoAppearanceParams? = null
): Parcelable {

        /**
         * Passes no appearance to the base, so appearanceParams is always null for polls; the
         * defaults allow an empty poll.
         */
        data class Poll(
        val question: String = "",
        val positiveAnswer: String = "",
        val negativeAnswer: String = "",
    ): InteractionParams(POLL)

        data class Question(
        val question: String = "",
        val appearance: InteractionOnVideoAppearanceParams? = null,
    ): InteractionParams(QUESTION, appearance)

        data class Interest(val interestData: InterestData): InteractionParams(INTEREST)

        /**
         * Unlike Poll and Interest, Quiz and Question hand their appearance to the base, so
         * appearanceParams matches it.
         */
        data class Quiz(
        val question: String = "",
        val answers: List<QuizData> = listOf(),
        val appearance: InteractionOnVideoAppearanceParams? = null,
    ): InteractionParams(QUIZ, appearance)

    override fun describeContents(): Int = 0

    /**
     * Written by hand (no Parcelize plugin in the build): the type first, then the fields of the
     * subclass in the order that CREATOR reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Stored by name, so CREATOR's valueOf throws if a constant is renamed between writing and
        // reading.
        dest.writeString(type.name)
        when (this) {
            is Poll -> {
                dest.writeString(question)
                dest.writeString(positiveAnswer)
                dest.writeString(negativeAnswer)
            }
            is Question -> {
                dest.writeString(question)
                dest.writeParcelable(appearance, flags)
            }
            is Interest -> dest.writeParcelable(interestData, flags)
            is Quiz -> {
                dest.writeString(question)
                // Paired with createTypedArrayList(QuizData.CREATOR) on the reading side; both
                // keep the list order.
                dest.writeTypedList(answers)
                dest.writeParcelable(appearance, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractionParams> = object : Parcelable.Creator<InteractionParams> {
            override fun createFromParcel(parcel: Parcel): InteractionParams {
                // Passed to readParcelable so the Parcelable classes for appearance and interest
                // data can be found.
                val loader = InteractionParams::class.java.classLoader
                return when (InteractionOnVideoType.valueOf(parcel.readString()!!)) {
                    POLL -> Poll(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                    QUESTION -> Question(parcel.readString()!!, parcel.readParcelable(loader))
                    // Interest data is read with !!, so a null value written here fails when it is
                    // read back.
                    INTEREST -> Interest(parcel.readParcelable(loader)!!)
                    QUIZ -> Quiz(
                        parcel.readString()!!,
                        parcel.createTypedArrayList(QuizData.CREATOR)!!,
                        parcel.readParcelable(loader)
                    )
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<InteractionParams>(size)
        }
    }
}
