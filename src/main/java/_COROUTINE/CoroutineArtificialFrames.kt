package _COROUTINE

/**
 * 构造以 _COROUTINE 包下类名标记的人工栈帧。
 */
class CoroutineArtificialFrames {

    /**
     * Frames carry CreationMarker or BoundaryMarker as class name, with the file and line of this call.
     */
    fun coroutineCreation(): StackTraceElement = CoroutineDebugging.artificialFrame(Exception(), CreationMarker::class.java.simpleName)
    fun coroutineBoundary(): StackTraceElement = CoroutineDebugging.artificialFrame(Exception(), BoundaryMarker::class.java.simpleName)
}
