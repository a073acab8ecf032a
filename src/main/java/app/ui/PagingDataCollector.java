/*
 * Flow collector that passes each paging emission to the bookmark fragment's post list view.
 * Variant 0 updates the grid, variant 1 updates the list, and any other value updates the grid
 * with a refresh log line.
 */
package app.ui;

import androidx.paging.PagingData;

import com.obvomex.baselibrary.custompost.AMSPostListComposeView;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.font.AppLogger;

public final class PagingDataCollector implements FlowCollector {
   // Selects whether the grid or the list view is updated.
   public final int variant;
   public final BookmarkFragment fragment;

   public PagingDataCollector(BookmarkFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object emit(Object o, Continuation continuation) {
      switch (variant) {
         case 0:
            {
               PagingData data = (PagingData) o;
               AppLogger.log("submit Data called");
               // The view is read again at every emission. While it is null, emissions are dropped
               // and Unit is returned.
               AMSPostListComposeView postListView = fragment.postListView;
               Object result = kotlin.Unit.INSTANCE;
               if (postListView != null) {
                  Object updateResult = postListView.updateGridView(data, continuation);
                  // The suspension marker is passed on only when the update suspends. Any other
                  // return value of the update is replaced by Unit.
                  if (updateResult == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                     result = updateResult;
                  }
               }
               return result;
            }
         case 1:
            {
               PagingData data = (PagingData) o;
               AMSPostListComposeView postListView = fragment.postListView;
               Object result = kotlin.Unit.INSTANCE;
               if (postListView != null) {
                  // Variant 1 differs only in calling updateListView and in writing no log line.
                  Object updateResult = postListView.updateListView(data, continuation);
                  if (updateResult == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                     result = updateResult;
                  }
               }
               return result;
            }
         default:
            {
               PagingData data = (PagingData) o;
               // Apart from this log text, the default branch is the same as variant 0.
               AppLogger.log("submit Data called refresh");
               AMSPostListComposeView postListView = fragment.postListView;
               Object result = kotlin.Unit.INSTANCE;
               if (postListView != null) {
                  // This checks for suspension the same way as variant 0, so a suspended grid
                  // update suspends the collector.
                  Object updateResult = postListView.updateGridView(data, continuation);
                  if (updateResult == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                     result = updateResult;
                  }
               }
               return result;
            }
      }
   }
}
