package graphics

import kotlin.math.roundToInt

/**
 * Out-of-range input is clamped and the product rounded: 0.5 gives 127.5, which becomes 128.
 */
object AlphaUtils {
    /** An opacity of 0..1 as a colour alpha component of 0..255. */
    fun toAlpha(alpha: Float): Int = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
}
