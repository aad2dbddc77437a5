package com.calvero.common.network

/**
 * Failure is typed with Nothing, so it fits an ApiResult of any T.
 */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Failure(val errorCode: Int, val reason: String) : ApiResult<Nothing>()

    /** The data of a success; a failure throws with its reason. */
    fun getOrThrow(): T = when (this) {
        is Success -> data
        is Failure -> throw IllegalStateException("$errorCode $reason")
    }
}
