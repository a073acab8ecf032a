package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.paging.compose.LazyPagingItems;
import androidx.paging.compose.LazyPagingItemsKt;

import app.valnofen.android.databinding.FragmentPostTagsComposeBinding;

import app.viewmodel.HomeViewModel;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public final class PagingListComposable implements Function2 {
   // Selects the call site this composable was created for.
   public final int variant;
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
               // The low two bits equal to 2 mean nothing changed. The body is skipped only when
               // Compose also allows skipping.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventStart(1586240004, intValue, -1,
                           "app.valnofen.android.ui.fragments.PostTagsComposeFragment.createTagListView.<anonymous> (PostTagsComposeFragment.kt:348)");
                  }
                  PostTagsComposeFragment fragment = this.fragment;
                  // The tag paging flow is collected on every composition of this group, and the
                  // resulting items are handed to the tag list view.
                  LazyPagingItems items = LazyPagingItemsKt.collectAsLazyPagingItems(
                        ((HomeViewModel) fragment.getViewModel()).tagPagingFlow, null, composer, 0, 1);
                  ((FragmentPostTagsComposeBinding) fragment.getBinding()).custAllTagsView
                        .createTagPagingListView(items, fragment.tagListListener);
                  // Trace end is paired with the trace start above, so both checks must stay
                  // together.
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return O0.r_2.a;
            }
         default:
            {
               Composer composer = (Composer) o;
               int intValue = ((Number) o1).intValue();
               // The same skip rule applies here: the low two bits equal to 2 mean nothing
               // changed, and Compose must allow skipping.
               if ((intValue & 3) == 2 && composer.getSkipping()) {
                  composer.skipToGroupEnd();
               } else {
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventStart(-1477182907, intValue, -1,
                           "app.valnofen.android.ui.fragments.PostTagsComposeFragment.loadHomeScreenSectionTags.<anonymous> (PostTagsComposeFragment.kt:510)");
                  }
                  PostTagsComposeFragment fragment = this.fragment;
                  Flow sectionTags = ((HomeViewModel) fragment.getViewModel()).sectionTagPagingFlow;
                  // A missing section flow is a configuration error, so this path fails loudly
                  // instead of showing an empty list.
                  if (sectionTags == null) {
                     throw new IllegalStateException("Home screen section tags paging is not configured");
                  }
                  // The section tags feed the same list view as variant 0. Only the source flow
                  // differs.
                  LazyPagingItems items = LazyPagingItemsKt.collectAsLazyPagingItems(sectionTags, null, composer, 0, 1);
                  ((FragmentPostTagsComposeBinding) fragment.getBinding()).custAllTagsView
                        .createTagPagingListView(items, fragment.tagListListener);
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
               }
               return O0.r_2.a;
            }
      }
   }
}
