/*
 * Builds synthetic stack frames under the _COROUTINE package: the top frame of a throwable lends
 * its file name and line number to a new element whose class name gets that package prefix and
 * whose method name is "_".
 */
package _COROUTINE

object CoroutineDebugging {

    private const val ARTIFICIAL_FRAME_PACKAGE_NAME = "_COROUTINE"

    /**
     * 从异常堆栈中提取第一帧，构造类名为 "_COROUTINE.类名"、方法名为 "_" 的 StackTraceElement。
     *
     * @param e         触发异常（通常为新创建的 Exception）
     * @param className 拼接在包名之后的类名
     */
    @JvmStatic
    fun artificialFrame(e: Throwable, className: String): StackTraceElement =
        buildArtificialFrame(e, className)

    private fun buildArtificialFrame(e: Throwable, className: String): StackTraceElement {
        // Requires a non-empty stack trace, since index 0 throws otherwise. Example: className
        // "Foo" yields class "_COROUTINE.Foo".
        val srcFrame = e.stackTrace[0]
        return StackTraceElement(
            "$ARTIFICIAL_FRAME_PACKAGE_NAME.$className",
            "_",
            srcFrame.fileName,
            srcFrame.lineNumber
        )
    }

    @JvmStatic
    fun getArtificialFramePackageName(): String = ARTIFICIAL_FRAME_PACKAGE_NAME

}
