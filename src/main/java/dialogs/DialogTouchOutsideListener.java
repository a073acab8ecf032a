package dialogs;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchOutsideListener implements View.OnTouchListener {

  public final int left;
  public final int top;
  public final int touchSlop;
  public final Dialog dialog;

  public DialogTouchOutsideListener(Dialog dialog, Rect padding) {
    this.dialog = dialog;

    this.left = padding.left;
    this.top = padding.top;

    // Window touch slop in pixels; before P, fake touches are placed one pixel beyond it.
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    View content = v.findViewById(android.R.id.content);

    // Content bounds are offset by the padding insets captured at construction.
    int left = this.left + content.getLeft();
    int right = left + content.getWidth();
    int top = this.top + content.getTop();
    int bottom = top + content.getHeight();

    RectF containerRectF = new RectF(left, top, right, bottom);
    boolean isEventInsideDialog = containerRectF.contains(event.getX(), event.getY());

    if (!isEventInsideDialog) {
      // Changes go to a copy so the event passed to this listener stays unchanged.
      MotionEvent cancelledEvent = MotionEvent.obtain(event);
      if (event.getAction() == MotionEvent.ACTION_UP) {
        cancelledEvent.setAction(MotionEvent.ACTION_OUTSIDE);
      }

      // Before P, the copy becomes a down event at (-slop-1, -slop-1), replacing any
      // ACTION_OUTSIDE set above.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        cancelledEvent.setAction(MotionEvent.ACTION_DOWN);
        cancelledEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
      }

      v.performClick();
      return dialog.onTouchEvent(cancelledEvent);
    }

    // Touches inside the content are not consumed, so normal dispatch continues.
    return false;
  }
}
