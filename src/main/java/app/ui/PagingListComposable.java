/*
 * Composable lambda that draws the tag paging list for a post tags fragment, chosen by variant.
 * Variant 0 pages with the view model's section map and refresh off. Any other value pages with an
 * empty map and refresh on. Both use the fragment's category value and the post page type.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.paging.compose.LazyPagingItems;
import androidx.paging.compose.LazyPagingItemsKt;

import app.valnofen.android.databinding.FragmentPostTagsComposeBinding;

import app.homescreen.PageType;
import app.viewmodel.HomeViewModel;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public final class PagingListComposable implements Function2 {
   // Selects the call site this composable was created for.
   public final int variant;
   /**
    * Gives the view model, the category value and the list host to the list composable.
    */
   public final PostTagsComposeFragment fragment;

   public PagingListComposable(PostTagsComposeFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      switch (variant) {
         case 0:
            {
               Composer composer = (Composer) o;
               int intValue = ((Number) o1).intValue();
               // Skips this group when the low two changed bits equal 2 and the composer allows
               // skipping. For example, 2 & 3 = 2 skips, while 0 & 3 = 0 composes.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     // The trace start is written only during an active trace and is matched by
                     // traceEventEnd below.
                     ComposerKt.traceEventStart(1586240004, intValue, -1,
                           "app.valnofen.android.ui.fragments.PostTagsComposeFragment.createTagListView.<anonymous> (PostTagsComposeFragment.kt:348)");
                  }
                  // The tags are paged over the fragment's query map, which createTagListView set as
                  // the view model's section map, by the Kotlin PagingListComposable.
                  HomeViewModel viewModel = (HomeViewModel) fragment.getViewModel();
                  // The sectionMap field is read on each composition, so a later change to the map
                  // reaches the list at the next recomposition.
                  TagPagingListComposableKt.PagingListComposable(viewModel, fragment.categoryValue, false,
                        viewModel.sectionMap, fragment, PageType.POST, composer, 0);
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
               // The same skip rule as variant 0 applies.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventStart(-1477182907, intValue, -1,
                           "app.valnofen.android.ui.fragments.PostTagsComposeFragment.loadHomeScreenSectionTags.<anonymous> (PostTagsComposeFragment.kt:510)");
                  }
                  // The section tags (section map keyed by the section id) use the same list as
                  // variant 0, with empty query parameters and refresh on.
                  TagPagingListComposableKt.PagingListComposable((HomeViewModel) fragment.getViewModel(),
                        fragment.categoryValue, true, new java.util.HashMap<String, String>(), fragment, PageType.POST,
                        composer, 0);
                  // The end event is written under the same trace check as its start.
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return kotlin.Unit.INSTANCE;
            }
      }
   }
}
