/*
 * Reads a whole InputStream as text on an executor thread. It drops line breaks and puts
 * appendText after each line, then closes the reader and the stream.
 */
package com.calvero.client.nettool.util

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Callable

class StreamReadCallable(private val stream: InputStream?, private val appendText: String) :
    Callable<String> {

    @Throws(Exception::class)
    override fun call(): String {
        val sb = StringBuilder()
        val reader = BufferedReader(InputStreamReader(stream))
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            // readLine removes the line ending, so lines "a" and "b" with appendText "\n" give
            // "a\nb\n".
            sb.append(line).append(appendText)
        }
        reader.close()
        stream?.close()
        return sb.toString()
    }
}
