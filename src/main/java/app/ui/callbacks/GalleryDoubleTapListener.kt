/*
 * Toggles the gallery's zoom on each double tap. It flips isZoomed and applies a scale to both
 * axes of zoomTarget(): 2 when zoomed, 1 when not.
 */
package app.ui.callbacks

import android.view.GestureDetector
import android.view.MotionEvent
import app.valnofen.android.ui.activities.GalleryActivity

class GalleryDoubleTapListener(
    private val activity: GalleryActivity
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        activity.isZoomed = !activity.isZoomed
        activity.zoomScale = if (activity.isZoomed) 2.0f else 1.0f
        activity.zoomTarget().setScaleX(activity.zoomScale)
        activity.zoomTarget().setScaleY(activity.zoomScale)
        return true
    }
}
