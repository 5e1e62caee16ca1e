package com.fenriro.sdk.arcloud.data.source.model

/**
 * A generic class that holds a value or an error.
 */
sealed class EffectsLoadingResult<out R> {

    /**
     * Covariant, so a Success<List<ArEffect>> can be passed where EffectsLoadingResult<Any> is
     * expected.
     */
    data class Success<out T>(val data: T) : EffectsLoadingResult<T>()
    /**
     * Typed on Nothing so one Error fits every EffectsLoadingResult<R>.
     */
    data class Error(val exception: Exception) : EffectsLoadingResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
