/*
 * ViewPager2 page-change callback that overrides nothing, so it ignores every event.
 */
package app.ui.callbacks;

import androidx.viewpager2.widget.ViewPager2;

public final class GalleryPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public GalleryPageChangeCallback() {
    }
}
