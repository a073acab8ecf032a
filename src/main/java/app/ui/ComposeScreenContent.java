/*
 * Composable lambda that draws one of three screens, chosen by variant. Variant 0 composes the
 * fragment's ComposeScreen, variant 1 composes its ComposeScreenContent, and any other value
 * composes the order details view for a stored value. Each branch follows the same pattern: it
 * reads the changed flags, skips when nothing changed and the composer may skip, and otherwise
 * wraps the drawing in optional trace events.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.paging.compose.LazyPagingItems;
import androidx.paging.compose.LazyPagingItemsKt;

import app.valnofen.android.databinding.FragmentPageListComposeBinding;

import app.viewmodel.HomeViewModel;

import com.obvomex.baselibrary.order.AMSIapOrderDetailsComposeViewKt;
import com.obvomex.baselibrary.order.AMSIapOrderDetailsValue;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public final class ComposeScreenContent implements Function2 {
   // Selects which screen content is composed.
   public final int variant;
   /**
    * For variants 0 and 1 this must be a PageListComposeFragment. For any other variant it must be
    * an AMSIapOrderDetailsValue. A wrong type fails at the cast inside the branch.
    */
   public final Object target;

   public ComposeScreenContent(Object target, int variant) {
      this.variant = variant;
      this.target = target;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      switch (variant) {
         case 0:
            {
               Composer composer = (Composer) o;
               int intValue = ((Number) o1).intValue();
               // The low two bits of the changed flags are tested. For example, 6 & 3 = 2, so the
               // group is skipped when the composer allows skipping; 5 & 3 = 1, so the content is
               // composed.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     // The trace event uses a fixed key and a source label. It is only emitted
                     // while a trace is running, and it is paired with traceEventEnd below.
                     ComposerKt.traceEventStart(283704049, intValue, -1,
                           "app.valnofen.android.ui.fragments.PageListComposeFragment.loadHomeScreenSectionPages.<anonymous> (PageListComposeFragment.kt:522)");
                  }
                  PageListComposeFragment fragment = (PageListComposeFragment) this.target;
                  // The home section pages (the pager loadHomeSectionPages keeps in the view model)
                  // are collected and listed by the fragment's own composable.
                  fragment.ComposeScreen(composer, 0);
                  // The end event is guarded by the same check, so a start and an end are written
                  // only together.
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return kotlin.Unit.INSTANCE;
            }
         case 1:
            {
               Composer composer = (Composer) o;
               int intValue = ((Number) o1).intValue();
               // The same changed-flags test as variant 0 decides whether this group is skipped.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventStart(-801342724, intValue, -1,
                           "app.valnofen.android.ui.fragments.PageListComposeFragment.loadPostPageDetailSectionPages.<anonymous> (PageListComposeFragment.kt:508)");
                  }
                  PageListComposeFragment fragment = (PageListComposeFragment) this.target;
                  // The post / page detail section pages are listed by the fragment's own composable.
                  fragment.ComposeScreenContent(composer, 0);
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return kotlin.Unit.INSTANCE;
            }
         default:
            {
               Composer composer = (Composer) o;
               int intValue = ((Number) o1).intValue();
               // The same skip test applies to the order details branch.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventStart(-2059862153, intValue, -1,
                           "app.valnofen.android.ui.fragments.IapOrderDetailsFragment.onViewCreated.<anonymous>.<anonymous> (IapOrderDetailsFragment.kt:62)");
                  }
                  // The stored value is passed with its stability flag as the changed argument.
                  AMSIapOrderDetailsComposeViewKt.AMSIapOrderDetails((AMSIapOrderDetailsValue) this.target, composer,
                        AMSIapOrderDetailsValue.$stable);
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return kotlin.Unit.INSTANCE;
            }
      }
   }
}
