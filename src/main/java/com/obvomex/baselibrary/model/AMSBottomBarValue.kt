/*
 * Holds the look of the bottom bar and of its "more" page in one mutable class. Builder fills the
 * bar fields and MoreBuilder fills the more-page fields, each on its own new instance, so a value
 * from one builder keeps the defaults for the other group. The setters return the builder through
 * apply so calls can be chained. build returns the very instance the builder holds, so setter
 * calls made after build still change the returned object. Each companion function starts a chain
 * from the type name, e.g. Builder.setBottomMenuList(list).build().
 */
package com.obvomex.baselibrary.model

/**
 * Look of the bottom bar ([Builder]) or of its "more" page ([MoreBuilder]); each builder fills the
 * fields it knows and leaves the others at their defaults.
 */
class AMSBottomBarValue {
    enum class TileShape { Circle, Square, RoundCornerSquare }

    /**
     * An empty list by default, so a bar built without setBottomMenuList has no items.
     */
    var bottomMenuList: List<AMSBottomMenuList> = emptyList()
    var textNormalColor: AMSColorItem? = null
    var textSelectedColor: AMSColorItem? = null
    var imageNormalColor: AMSColorItem? = null
    var imageSelectedColor: AMSColorItem? = null
    var borderColor: AMSColorItem? = null
    var showText = true
    var showIcon = true
    /**
     * No builder sets this; callers assign it on the built value.
     */
    var enableHaptics = false

    var moreBackgroundColor: AMSColorModel? = null
    var moreViewBackgroundColor: AMSColorModel? = null
    var moreTextColor: AMSColorItem? = null
    var moreIconColor: AMSColorItem? = null
    var moreTileBackgroundColor: AMSColorModel? = null
    var moreTileBorderColor: AMSColorItem? = null
    var moreSelectedTextColor: AMSColorItem? = null
    var moreSelectedIconColor: AMSColorItem? = null
    var moreSelectedTileBackgroundColor: AMSColorModel? = null
    var moreSelectedTileBorderColor: AMSColorItem? = null
    var isShowGridInMore = false
    var isMoreShowIcon = true
    var isMoreShowText = true
    /**
     * Starts at 2, and MoreBuilder never lets it drop below 1.
     */
    var gridColumn = 2
    /**
     * A new value starts with the Circle shape.
     */
    var tileShape = TileShape.Circle
    var moreBottomMenu: AMSBottomMenuList? = null

    class Builder {
        /**
         * Each builder owns one instance from construction and changes it in place.
         */
        private val v = AMSBottomBarValue()
        fun setBottomMenuList(list: List<AMSBottomMenuList>) = apply { v.bottomMenuList = list }
        fun setTextNormalColor(c: AMSColorItem?) = apply { v.textNormalColor = c }
        fun setTextSelectedColor(c: AMSColorItem?) = apply { v.textSelectedColor = c }
        fun setImageNormalColor(c: AMSColorItem?) = apply { v.imageNormalColor = c }
        fun setImageSelectedColor(c: AMSColorItem?) = apply { v.imageSelectedColor = c }
        fun setBorderColor(c: AMSColorItem?) = apply { v.borderColor = c }
        fun setShowText(show: Boolean) = apply { v.showText = show }
        fun setShowIcon(show: Boolean) = apply { v.showIcon = show }
        /**
         * The held instance is returned, not a copy.
         */
        fun build() = v

        companion object {
            /**
             * A shortcut that creates a Builder and sets the list in one call.
             */
            fun setBottomMenuList(list: List<AMSBottomMenuList>) = Builder().setBottomMenuList(list)
        }
    }

    class MoreBuilder {
        private val v = AMSBottomBarValue()
        fun moreBackgroundColor(c: AMSColorModel?) = apply { v.moreBackgroundColor = c }
        fun moreViewBackgroundColor(c: AMSColorModel?) = apply { v.moreViewBackgroundColor = c }
        fun moreTextColor(c: AMSColorItem?) = apply { v.moreTextColor = c }
        fun moreIconColor(c: AMSColorItem?) = apply { v.moreIconColor = c }
        fun moreTileBackgroundColor(c: AMSColorModel?) = apply { v.moreTileBackgroundColor = c }
        fun moreTileBorderColor(c: AMSColorItem?) = apply { v.moreTileBorderColor = c }
        fun moreSelectedTextColor(c: AMSColorItem?) = apply { v.moreSelectedTextColor = c }
        fun moreSelectedIconColor(c: AMSColorItem?) = apply { v.moreSelectedIconColor = c }
        fun moreSelectedTileBackgroundColor(c: AMSColorModel?) = apply { v.moreSelectedTileBackgroundColor = c }
        fun moreSelectedTileBorderColor(c: AMSColorItem?) = apply { v.moreSelectedTileBorderColor = c }
        fun isShowGridInMore(show: Boolean) = apply { v.isShowGridInMore = show }
        fun isMoreShowIcon(show: Boolean) = apply { v.isMoreShowIcon = show }
        fun isMoreShowText(show: Boolean) = apply { v.isMoreShowText = show }
        /**
         * coerceAtLeast keeps at least one column, e.g. 0 becomes 1 and -3 becomes 1.
         */
        fun gridColumn(columns: Int) = apply { v.gridColumn = columns.coerceAtLeast(1) }
        fun tileShape(shape: TileShape) = apply { v.tileShape = shape }
        fun moreBottomMenu(item: AMSBottomMenuList) = apply { v.moreBottomMenu = item }
        fun build() = v

        companion object {
            /**
             * A shortcut that creates a MoreBuilder and sets the first colour.
             */
            fun moreBackgroundColor(c: AMSColorModel?) = MoreBuilder().moreBackgroundColor(c)
        }
    }
}
