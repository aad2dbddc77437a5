package _COROUTINE

object b_2 {

    private const val a = "_COROUTINE"

    /**
     * 从异常堆栈中提取第一帧，构造类名为 "_COROUTINE.类名"、方法名为 "_" 的 StackTraceElement。
     *
     * @param e         触发异常（通常为新创建的 Exception）
     * @param className 拼接在包名之后的类名
     */
    @JvmStatic
    fun a(e: Throwable, className: String): StackTraceElement =
        b(e, className)

    private fun b(e: Throwable, className: String): StackTraceElement {
        // Frame 0 is where e was created; an empty stack trace throws
        // ArrayIndexOutOfBoundsException here.
        val srcFrame = e.stackTrace[0]
        return StackTraceElement(
            "$a.$className",
            "_",
            srcFrame.fileName,
            srcFrame.lineNumber
        )
    }

    @JvmStatic
    fun c(): String = a

}
