/*
 * Action that opens the category posts for a stored list, using the title of a stored page value.
 * All four variants do the same thing.
 */
package app.ui;

import com.obvomex.baselibrary.custompages.AMSPageListValue;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class TitleAddAction implements Function0 {
   // Selects the call site this action was created for.
   public final int variant;
   public final CategoryListFragment fragment;
   /**
    * The list is passed to openCategoryPosts as it stands, without copying it here.
    */
   public final ArrayList list;
   public final AMSPageListValue value;

   public TitleAddAction(CategoryListFragment fragment, ArrayList list, AMSPageListValue value, int variant) {
      this.variant = variant;
      this.fragment = fragment;
      this.list = list;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      switch (variant) {
         case 0:
            {
               String itemTitle = value.getItemTitle();
               // A null title becomes an empty string, so openCategoryPosts never receives a null
               // title.
               String title = itemTitle == null ? "" : itemTitle;
               // Only the title is read from the value; the list is not checked or changed.
               fragment.openCategoryPosts(list, title);
               return kotlin.Unit.INSTANCE;
            }
         case 1:
            {
               String itemTitle = value.getItemTitle();
               // Variants 1, 2 and any other value repeat the same null-to-empty title rule and
               // the same call.
               String title = itemTitle == null ? "" : itemTitle;
               fragment.openCategoryPosts(list, title);
               return kotlin.Unit.INSTANCE;
            }
         case 2:
            {
               String itemTitle = value.getItemTitle();
               String title = itemTitle == null ? "" : itemTitle;
               fragment.openCategoryPosts(list, title);
               return kotlin.Unit.INSTANCE;
            }
         default:
            {
               String itemTitle = value.getItemTitle();
               String title = itemTitle == null ? "" : itemTitle;
               fragment.openCategoryPosts(list, title);
               return kotlin.Unit.INSTANCE;
            }
      }
   }
}
