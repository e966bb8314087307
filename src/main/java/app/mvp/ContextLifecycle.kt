/*
 * Supplies a Lifecycle whose start, stop and destroy do nothing; create returns a new instance.
 */
package app.mvp

import android.content.Context

class ContextLifecycle constructor(context: Context): Lifecycle {

    companion object Factory {
        @JvmStatic
        fun create(context: Context): Lifecycle {
            return ContextLifecycle(context)
        }
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun destroy() {
    }

}
