/*
 * Value type naming a bottom-menu slot by position; two instances are equal exactly when their
 * positions match.
 */
package app.ui.callbacks;


import menu.MenuTarget;

public final class BottomMenuTarget extends MenuTarget {
    public final int position;

    public BottomMenuTarget(int position) {
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A MoreMenuTarget with the same position fails this check, so Bottom(2) and More(2) are
        // unequal even though their hash codes are both 2.
        if (!(obj instanceof BottomMenuTarget)) {
            return false;
        }
        BottomMenuTarget bottomMenuTarget = (BottomMenuTarget) obj;
        return this.position == bottomMenuTarget.position;
    }

    @Override
    public final int hashCode() {
        return this.position;
    }

    @Override
    public final String toString() {
        return "Bottom(position=" + this.position + ")";
    }
}
