package com.obvomex.baselibrary.bottombar

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.obvomex.baselibrary.model.AMSBottomBarValue

/** The "more" page of an [AMSBottomBar]: its extra entries as a grid of tiles or a list. */
class AMSMoreFragment : Fragment() {
    internal var bar: AMSBottomBar? = null
    private var selected = -1

    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext()).apply { isFillViewport = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
    }

    override fun onResume() {
        super.onResume()
        render()
    }

    private fun render() {
        val root = view as? ScrollView ?: return
        val bar = bar ?: return
        val value = bar.moreValue ?: AMSBottomBarValue()
        root.background = bar.colorDrawable(value.moreViewBackgroundColor, Color.parseColor("#EEEEEE"))
        root.removeAllViews()
        val columns = if (value.isShowGridInMore) value.gridColumn else 1
        val grid = GridLayout(requireContext()).apply {
            columnCount = columns
            setPadding(dp(12), dp(48), dp(12), dp(12))
        }
        bar.moreItems.forEachIndexed { position, item ->
            val on = position == selected
            val tile = LinearLayout(requireContext()).apply {
                orientation = if (value.isShowGridInMore) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                gravity = if (value.isShowGridInMore) Gravity.CENTER else Gravity.CENTER_VERTICAL
                setPadding(dp(12), dp(12), dp(12), dp(12))
                background = bar.colorDrawable(if (on) value.moreSelectedTileBackgroundColor ?: value.moreTileBackgroundColor else value.moreTileBackgroundColor, Color.WHITE).apply {
                    shape = if (value.tileShape == AMSBottomBarValue.TileShape.Circle && value.isShowGridInMore) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
                    if (value.tileShape == AMSBottomBarValue.TileShape.RoundCornerSquare) cornerRadius = dp(12).toFloat()
                    val border = if (on) value.moreSelectedTileBorderColor ?: value.moreTileBorderColor else value.moreTileBorderColor
                    if (border?.hex != null) setStroke(dp(1), bar.colorOf(border, Color.LTGRAY))
                }
                setOnClickListener {
                    bar.haptic(it, value)
                    selected = position
                    bar.moreItemClicked(item, position)
                    render()
                }
            }
            if (value.isMoreShowIcon) {
                val icon = ImageView(requireContext())
                tile.addView(icon, LinearLayout.LayoutParams(dp(28), dp(28)))
                if (item.isFlatIcon) icon.setColorFilter(bar.colorOf(if (on) value.moreSelectedIconColor ?: value.moreIconColor else value.moreIconColor, Color.BLACK))
                if (!item.imageUrl.isNullOrEmpty()) Glide.with(icon).load(item.imageUrl).into(icon)
            }
            if (value.isMoreShowText) {
                tile.addView(TextView(requireContext()).apply {
                    text = item.textValue.orEmpty()
                    setPadding(dp(8), dp(4), dp(8), 0)
                    setTextColor(bar.colorOf(if (on) value.moreSelectedTextColor ?: value.moreTextColor else value.moreTextColor, Color.BLACK))
                })
            }
            grid.addView(tile, GridLayout.LayoutParams().apply {
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                setMargins(dp(6), dp(6), dp(6), dp(6))
            })
        }
        root.addView(grid)
    }
}
