/*
 * Action that opens the sub-category page for one stored page value on a category list fragment.
 * Every variant makes the same call.
 */
package app.ui;

import com.obvomex.baselibrary.custompages.AMSPageListValue;

import kotlin.jvm.functions.Function0;

public final class PageItemAction implements Function0 {
   // Selects the call site this action was created for.
   public final int variant;
   public final CategoryListFragment fragment;
   public final AMSPageListValue value;

   public PageItemAction(CategoryListFragment fragment, AMSPageListValue value, int variant) {
      this.variant = variant;
      this.fragment = fragment;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      switch (variant) {
         case 0:
            // Variants 0, 1 and any other value all pass the same stored value to
            // openSubCategoryPage.
            fragment.openSubCategoryPage(value);
            return kotlin.Unit.INSTANCE;
         case 1:
            fragment.openSubCategoryPage(value);
            return kotlin.Unit.INSTANCE;
         default:
            fragment.openSubCategoryPage(value);
            return kotlin.Unit.INSTANCE;
      }
   }
}
