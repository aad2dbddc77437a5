package _COROUTINE

/**
 * 构造以 _COROUTINE 包下类名标记的人工栈帧。
 */
class ArtificialStackFrames {

    /**
     * Frames carry _CREATION or _BOUNDARY as class name, with the file and line of this call.
     */
    fun coroutineCreation(): StackTraceElement = CoroutineDebugging.artificialFrame(Exception(), _CREATION::class.java.simpleName)
    fun coroutineBoundary(): StackTraceElement = CoroutineDebugging.artificialFrame(Exception(), _BOUNDARY::class.java.simpleName)
}
