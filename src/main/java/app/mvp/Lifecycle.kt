/*
 * Declares the start, stop and destroy callbacks every Lifecycle implementation supplies.
 */
package app.mvp

interface Lifecycle {
    fun start()
    fun stop()
    fun destroy()
}
