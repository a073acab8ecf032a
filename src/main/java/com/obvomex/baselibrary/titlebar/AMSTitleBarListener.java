package com.obvomex.baselibrary.titlebar;

/**
 * Receives the clicks and search input of an {@link AMSTitleBar}. Every callback is optional.
 */
public interface AMSTitleBarListener {

    /**
     * Each click callback gets the button type, so one listener can tell apart the buttons of a
     * bar.
     */
    default void onLeftButtonClick(AMSTitleBar.LeftButtonType leftButton) {
    }

    default void onRightButtonClick(AMSTitleBar.RightButtonType rightButton) {
    }

    /** The search field got focus or was tapped. */
    default void onSearchBarClicked() {
    }

    /** The clear icon of the search field emptied it. */
    default void onSearchClearClicked() {
    }

    /** The user submitted the search field from the keyboard. */
    default void onSearchFinished(String text) {
    }
}
