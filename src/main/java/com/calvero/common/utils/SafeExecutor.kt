/*
 * Runs a block and logs any Exception instead of letting it propagate; Errors still propagate.
 * runSafely is for actions without a result, and runSafelyForResult returns a default chosen by
 * the result type.
 */
package com.calvero.common.utils

object SafeExecutor {

    fun runSafely(tagName: String = "[CALVERO]", actionName: String = "", action: () -> Unit) {
        try {
            action()
        } catch (ex: Exception) {
            Logger.error(tagName, "Error ex $actionName : ", ex.toString())
            ex.printStackTrace()
        }
    }

    /**
     * 执行出现异常时按返回类型给出默认值：Int 为 300，Boolean 为 false，String 为空串，其余为 null
     */
    inline fun <reified T> runSafelyForResult(tagName: String = "[CALVERO]", actionName: String = "", action: () -> T): T{
        return try{
            action()
        }catch (ex: Exception){
            Logger.error(tagName, "Error ex $actionName ", ex.message)
            // Reified T exposes the result class at runtime, so a failing action typed Int returns
            // 300.
            when(T::class){
                Int::class -> 300 as T
                Boolean::class -> false as T
                String::class -> "" as T
                else -> nullResult<T>()
            }
        }
    }

    fun <T> nullResult():T{
        return null as T
    }
}
