package drawables;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

/**
 * A helper class to perform transformations for Drawables.
 */
public abstract class DrawableUtils {
  /**
   * Layers the overlay drawable centered over the source drawable. If the overlay is larger than
   * the source, it is scaled down to fit the source's intrinsic size, keeping its aspect ratio.
   */
  public static Drawable layerWithFallback(Drawable source, Drawable overlay) {
    // A missing drawable returns the other one unchanged; both null yields null.
    if (source == null) {
      return overlay;
    }
    if (overlay == null) {
      return source;
    }

    LayerDrawable idsLayer = new LayerDrawable(new Drawable[] {source, overlay});
    final int idsWidth;
    final int idsHeight;
    // -1 means no intrinsic size; in that case the overlay takes the source's size.
    if (overlay.getIntrinsicWidth() != -1 && overlay.getIntrinsicHeight() != -1) {
      // An overlay that fits within the source keeps its own size.
      if (overlay.getIntrinsicWidth() <= source.getIntrinsicWidth()
          && overlay.getIntrinsicHeight() <= source.getIntrinsicHeight()) {
        idsWidth = overlay.getIntrinsicWidth();
        idsHeight = overlay.getIntrinsicHeight();
      } else {
        float ratio = (float) overlay.getIntrinsicWidth() / overlay.getIntrinsicHeight();
        float sourceRatio = (float) source.getIntrinsicWidth() / source.getIntrinsicHeight();
        // Scale by the tighter side: a 200x100 overlay (ratio 2) on a 100x100 source becomes
        // 100x50; a 100x200 overlay (ratio 0.5) becomes 50x100.
        if (ratio >= sourceRatio) {
          idsWidth = source.getIntrinsicWidth();
          // The cast truncates, so fractional sizes round down.
          idsHeight = (int) ((idsWidth) / ratio);
        } else {
          idsHeight = source.getIntrinsicHeight();
          idsWidth = (int) ((idsHeight) * ratio);
        }
      }
    } else {
      idsWidth = source.getIntrinsicWidth();
      idsHeight = source.getIntrinsicHeight();
    }
    // Layer 1 is the overlay; the source in layer 0 keeps the full bounds.
    idsLayer.setLayerSize(1, idsWidth, idsHeight);
    idsLayer.setLayerGravity(1, Gravity.CENTER);
    return idsLayer;
  }

  public static Drawable tintDrawable(
      Drawable drawable,
      ColorStateList tintList,
      PorterDuff.Mode tintMode) {
    // The drawable is returned as is when either it or the tint list is null.
    if (drawable != null && tintList != null) {
      // Mutating the wrapper keeps the tint mode change from reaching other drawables that share
      // the same state.
      drawable = DrawableCompat.wrap(drawable).mutate();
      DrawableCompat.setTintList(drawable, tintList);
      if (tintMode != null) {
        DrawableCompat.setTintMode(drawable, tintMode);
      }
    }
    return drawable;
  }

  /**
   * Returns a state set that contains state_checked; the caller's array is never written, a copy
   * is returned when a change is needed.
   */
  public static int[] addCheckedState(int[] stateSet) {
    // The first 0 slot is reused: {a, 0} becomes {a, checked}, while {a} grows to {a, checked}.
    for (int i = 0; i < stateSet.length; i++) {
      int state = stateSet[i];
      if (state == android.R.attr.state_checked) {
        // Already contains state_checked, so don't modify and return original array.
        return stateSet;
      } else if (state == 0) {
        // Replace the empty state at i with checked state.
        stateSet = stateSet.clone();
        stateSet[i] = android.R.attr.state_checked;
        return stateSet;
      }
    }
    // Need to grow the array. Append the checked state at the end.
    stateSet = Arrays.copyOf(stateSet, stateSet.length + 1);
    stateSet[stateSet.length - 1] = android.R.attr.state_checked;
    return stateSet;
  }
}
