package _COROUTINE

/**
 * 构造以 _COROUTINE 包下类名标记的人工栈帧。
 */
class a_2 {

    /**
     * Frames carry c_2 or d_2 as class name, with the file and line of this call.
     */
    fun a(): StackTraceElement = b_2.a(Exception(), c_2::class.java.simpleName)
    fun b(): StackTraceElement = b_2.a(Exception(), d_2::class.java.simpleName)
}
