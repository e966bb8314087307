/*
 * Copies a stream through one reusable buffer and reports the running byte total after each chunk.
 */
package com.valdadex.doctor.util

import java.io.InputStream
import java.io.OutputStream

fun InputStream.copyToWithProgress(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE, currentByte: (Long) -> Unit = {}): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // For a 10-byte stream with a 4-byte buffer, the writes are 4, 4 and 2 bytes, and the callback
    // gets 4, 8 and 10. An empty stream returns 0 without calling it.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
        currentByte.invoke(bytesCopied)
    }
    return bytesCopied
}
