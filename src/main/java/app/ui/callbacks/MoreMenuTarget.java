/*
 * Value type naming a More-menu slot by position; both equality and hash code depend only on that
 * position.
 */
package app.ui.callbacks;


import menu.MenuTarget;

public final class MoreMenuTarget extends MenuTarget {
    public final int position;

    public MoreMenuTarget(int position) {
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A BottomMenuTarget with the same position is not equal here, which keeps the slots of
        // the two menus distinct.
        if (!(obj instanceof MoreMenuTarget)) {
            return false;
        }
        MoreMenuTarget moreMenuTarget = (MoreMenuTarget) obj;
        return this.position == moreMenuTarget.position;
    }

    @Override
    public final int hashCode() {
        return this.position;
    }

    @Override
    public final String toString() {
        return "More(position=" + this.position + ")";
    }
}
