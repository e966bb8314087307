package app.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

/**
 * The scan line that sweeps over a camera screen's frame.
 */
object ScanAnimations {
    @JvmField
    val factory = this

    /**
     * Starts moving the view from the top to the bottom of its parent, over and over, each sweep
     * taking durationMs; returns the animation so the screen can cancel it.
     */
    @JvmStatic
    fun createScanAnimation(view: View, durationMs: Long): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f
        )
        animation.duration = durationMs
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        view.startAnimation(animation)
        return animation
    }
}
