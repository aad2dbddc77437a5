/*
 * Single no-argument callback, invoked when a write completes.
 */
package callback

interface WriteFinishListener {
    fun onWriteFinish()
}
