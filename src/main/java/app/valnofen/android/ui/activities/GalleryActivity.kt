package app.valnofen.android.ui.activities

import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.paging.GalleryAdapter
import app.provider.MenuActionTask
import app.ui.callbacks.GalleryDoubleTapListener
import app.ui.callbacks.GalleryPageChangeListener
import app.valnofen.android.R
import com.obvomex.baselibrary.floatingIcon.AMSFloatingModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView

/**
 * Full-screen images, paged sideways. Extras: "imageList" (the image URLs), "viewPosition" (the
 * first image shown), "show_tile" (show the position strip), "show_image_tile" (thumbnails instead
 * of dots) and "image_shape" (thumbnail shape name). A double tap zooms the shown image.
 */
class GalleryActivity : AppCompatActivity() {
    var imageUrls = ArrayList<String>()

    /** One strip tile per image. */
    val galleryItems: List<String> get() = imageUrls

    var currentPosition = 0

    /** The tile last tapped in the thumbnail strip. */
    @JvmField
    var selectedPosition = 0

    lateinit var viewPager: ViewPager2

    /** Thumbnails in a Compose strip ([composeView]) instead of dots ([ivArrayDotsPager]). */
    var isComposeMode = false
    var composeView: ComposeView? = null
    val ivArrayDotsPager = ArrayList<ImageView>()
    var dotTint: Color = Color.White
    var shapeName = ""

    var isZoomed = false
    var zoomScale = 1.0f
    private lateinit var gestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is treated as an empty list.
        imageUrls = intent.getStringArrayListExtra("imageList") ?: ArrayList()
        // Nothing to show: the screen closes at once.
        if (imageUrls.isEmpty()) {
            finish()
            return
        }
        isComposeMode = intent.getBooleanExtra("show_image_tile", false)
        shapeName = intent.getStringExtra("image_shape").orEmpty()
        // A saved position wins over the extra. coerceIn clamps it, e.g. 7 with five images gives
        // 4 and -1 gives 0. The empty check above matters: coerceIn throws on an empty range.
        currentPosition = (savedInstanceState?.getInt("viewPosition")
            ?: intent.getIntExtra("viewPosition", 0)).coerceIn(imageUrls.indices)
        selectedPosition = currentPosition

        val root = FrameLayout(this)
        root.setBackgroundColor(android.graphics.Color.BLACK)
        viewPager = ViewPager2(this)
        viewPager.adapter = GalleryAdapter().also {
            // The adapter gets its own copy, so later changes to imageUrls do not reach it.
            it.imageUrls = ArrayList<Any>(imageUrls)
            it.activity = this
        }
        root.addView(viewPager, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // Dots sit a quarter of this apart on each side, e.g. 48 px at density 3.0 gives 12 px.
        val margin = (16 * resources.displayMetrics.density).toInt()
        val strip: View = if (isComposeMode) {
            ComposeView(this).also { composeView = it }
        } else {
            LinearLayout(this).apply {
                gravity = Gravity.CENTER
                // One dot per image, in page order, so a page index is also a dot index.
                for (index in imageUrls.indices) {
                    val dot = ImageView(this@GalleryActivity)
                    dot.setImageResource(R.drawable.bg_ic_dot_unselected)
                    addView(dot, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        setMargins(margin / 4, 0, margin / 4, 0)
                    })
                    ivArrayDotsPager.add(dot)
                }
            }
        }
        // The strip is always built (the page listener updates it) but shown only when asked for.
        strip.visibility = if (intent.getBooleanExtra("show_tile", false)) View.VISIBLE else View.GONE
        root.addView(strip, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = margin
        })

        val closeIcon = AMSFloatingView(this)
        closeIcon.createFloatIcon(AMSFloatingModel(), R.drawable.ic_close)
        root.addView(closeIcon, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            setMargins(margin, margin * 2, margin, margin)
        })
        closeIcon.setOnIconClick(root, strip, this) { clicked ->
            if (clicked) MenuActionTask(1, closeIcon, this).invoke()
        }
        setContentView(root)

        gestureDetector = GestureDetector(this, GalleryDoubleTapListener(this))
        val pageListener = GalleryPageChangeListener(this)
        // The jump happens before the callback is registered, so it is not reported and does not
        // animate.
        viewPager.setCurrentItem(currentPosition, false)
        viewPager.registerOnPageChangeCallback(pageListener)
        // The first page is marked in the strip here; later pages through the pager callback.
        pageListener.onPageSelected(currentPosition)
    }

    /** The view a double tap scales: the shown page, else the whole pager. */
    fun zoomTarget(): View =
        (viewPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(currentPosition)?.itemView
            ?: viewPager

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every touch before the pager does, so a double tap is caught over any
        // child. The guard covers the empty-list path, where onCreate returns before the detector
        // is created.
        if (::gestureDetector.isInitialized) gestureDetector.onTouchEvent(ev)
        // The event is still dispatched, so paging and taps keep working.
        return super.dispatchTouchEvent(ev)
    }

    /** The close icon was tapped. */
    fun onFloatingIconClick() {
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same key as the intent extra; onCreate reads this value first.
        outState.putInt("viewPosition", currentPosition)
    }
}
