/*
 * Two-button bottom sheet listener. Either button dismisses the sheet, and the positive button
 * then runs an optional callback. Both variants behave the same way.
 */
package app.ui;

import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment;
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener;

import kotlin.jvm.functions.Function0;

public final class DialogButtonListener implements BottomSheetDualButtonListener {
   // Selects the call site this listener was created for.
   public final int variant;
   public final BottomSheetCommonFragment sheet;
   /**
    * This may be null. In that case the positive button only dismisses the sheet.
    */
   public final Function0 onConfirm;

   public DialogButtonListener(BottomSheetCommonFragment sheet, Function0 onConfirm, int variant) {
      this.variant = variant;
      this.sheet = sheet;
      this.onConfirm = onConfirm;
   }

   @Override
   public final void onNegativeButtonClick() {
      switch (variant) {
         case 0:
            // Both variants only dismiss the sheet; no callback runs on the negative button.
            sheet.dismiss();
            return;
         default:
            sheet.dismiss();
            return;
      }
   }

   @Override
   public final void onPositiveButtonClick() {
      switch (variant) {
         case 0:
            {
               // The sheet is dismissed before the callback runs, so the callback sees the sheet
               // already closing.
               sheet.dismiss();
               if (onConfirm != null) {
                  onConfirm.invoke();
               }
               return;
            }
         default:
            {
               sheet.dismiss();
               if (onConfirm != null) {
                  onConfirm.invoke();
               }
               return;
            }
      }
   }
}
