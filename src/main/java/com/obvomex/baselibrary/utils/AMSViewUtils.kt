package com.obvomex.baselibrary.utils

import android.content.Context
import android.os.SystemClock
import android.text.Html
import android.widget.ImageView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide

/**
 * View helpers of the library: login layout enums, image shapes, the loading shimmer, HTML text
 * and click debouncing.
 */
object AMSViewUtils {

    /** Where the login / forgot-password form sits on the screen. */
    enum class LoginLayoutPosition { TOP, CENTER, BOTTOM }

    /** Shape of the social login buttons. */
    enum class SocialLoginIconType { CIRCLE, RECTANGLE, SQUARE, OVAL }

    /**
     * One timestamp for the whole process, so an accepted click on any view blocks clicks on every
     * other view for 600 ms.
     */
    private const val CLICK_INTERVAL_MS = 600L
    private var lastClickTime = 0L

    /**
     * True for a click accepted now; false for a second click within [CLICK_INTERVAL_MS], so a
     * double tap does not open a screen twice.
     */
    fun preventMultipleClicks(): Boolean {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock clicks.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < CLICK_INTERVAL_MS) return false
        lastClickTime = now
        return true
    }

    /** Plain text of an HTML fragment (entities decoded, tags dropped, outer whitespace trimmed). */
    fun asHtmlString(html: String): String =
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim()

    /** Plain text of an HTML fragment in compact mode, keeping the text's own spacing. */
    fun asHtmlString2(html: String): String =
        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString()

    /**
     * Shape for an image-shape setting: circle, sharp corners, or rounded corners whose 10dp radius
     * is multiplied by [scale]. Unknown names give the rounded shape.
     */
    fun imageShape(shapeName: String, scale: Float): Shape = when (shapeName.trim().lowercase()) {
        "circle", "circular" -> CircleShape
        "sharp_corner", "sharp", "square", "rectangle" -> RectangleShape
        else -> RoundedCornerShape((10f * scale).dp)
    }

    /** A pulsing alpha that marks a placeholder as loading. */
    fun Modifier.shimmerLoadingAnimation(): Modifier = composed {
        // composed gives each modified element its own remembered transition.
        val transition = rememberInfiniteTransition(label = "shimmer")
        val alpha = transition.animateFloat(
            initialValue = 1f,
            targetValue = 0.4f,
            animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Reverse),
            label = "shimmerAlpha"
        )
        // alpha.value is read inside the layer block, so each frame only redraws the layer and
        // does not recompose.
        graphicsLayer { this.alpha = alpha.value }
    }

    /**
     * The extension above compiles to the same JVM signature, so this Java-facing overload needs
     * its own name.
     */
    @JvmName("shimmerLoadingAnimationOf")
    fun shimmerLoadingAnimation(modifier: Modifier): Modifier = modifier.shimmerLoadingAnimation()

    /** Loads [imageUrl] into [imageView] with no placeholder, so the view stays empty until loaded. */
    fun setImageNoPlaceholder(context: Context, imageUrl: String, imageView: ImageView) {
        // Glide ties the request to this context's lifecycle.
        Glide.with(context).load(imageUrl).into(imageView)
    }
}
