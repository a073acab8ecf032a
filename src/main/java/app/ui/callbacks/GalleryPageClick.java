/*
 * Click callback for a gallery item: it logs the click, moves the activity's ViewPager to the
 * stored position and records that position as selected.
 */
package app.ui.callbacks;

import app.font.AppLogger;

import app.valnofen.android.ui.activities.GalleryActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class GalleryPageClick implements Function0<Unit> {
    public final GalleryActivity activity;
    public final int position;

    public GalleryPageClick(GalleryActivity galleryActivity, int position) {
        this.activity = galleryActivity;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        AppLogger.log("Clicked");
        GalleryActivity galleryActivity = this.activity;
        // The pager is moved first, and selectedPosition is updated only after setCurrentItem
        // returns.
        galleryActivity.getViewPager().setCurrentItem(this.position);
        galleryActivity.selectedPosition = this.position;
        return Unit.INSTANCE;
    }
}
