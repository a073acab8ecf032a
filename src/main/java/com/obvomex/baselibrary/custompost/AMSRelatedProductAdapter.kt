/*
 * Related-products adapter: each row is a ComposeView, and every bind replaces its content with an
 * image, a title, a price and, for items with enableAddToCart, a cart stepper. Each bound row
 * keeps its own quantity state, seeded from the item's cartQuantity. The stepper's buttons get
 * click actions built from the adapter, the item, the hosting view and that state. Those actions
 * reach the listener through addToCart, isIAP and openProductDetails, which only forward.
 * OnBindViewHolderIapCallback turns an in-app-purchase answer into either opening the product or
 * running the stock action.
 */
package com.obvomex.baselibrary.custompost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import coil.compose.AsyncImage

/**
 * Related products under a product: image, title, price and, for items that can go to the cart,
 * a quantity stepper. Taps open the product; cart and in-app-purchase questions go to [listener].
 */
class AMSRelatedProductAdapter(
    private val context: Context,
    private val listener: AMSProductListener,
    private var items: List<AMSPostListValue> = emptyList(),
) : RecyclerView.Adapter<AMSRelatedProductAdapter.ProductViewHolder>() {

    /**
     * The holder carries only the ComposeView; all row content is set in onBindViewHolder, so a
     * recycled view gets fresh content on each bind.
     */
    class ProductViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * Replaces the whole list and redraws every row, with no diffing; an empty list simply clears
     * the view.
     */
    fun submitList(list: List<AMSPostListValue>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * A new ComposeView per holder, built with the adapter's context rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(ComposeView(context))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // RecyclerView passes positions from 0 until items.size, the count getItemCount reports.
        val data = items[position]
        // setContent discards whatever the recycled view showed for its previous item.
        holder.composeView.setContent {
            // The hosting Android view is captured here so the stepper's button actions can be
            // given it.
            val androidView = LocalView.current
            // Keyed on itemId and cartQuantity: when the bound item or its stored quantity
            // differs, the state restarts from data.cartQuantity. Otherwise taps change only this
            // local state and never write into data.
            val quantity = remember(data.itemId, data.cartQuantity) { mutableIntStateOf(data.cartQuantity) }
            Column(Modifier.fillMaxWidth().clickable { listener.openProductDetails(data) }.padding(8.dp)) {
                // A null or empty URL draws no image, leaving a text-only row; otherwise the image
                // is square and cropped to fill.
                data.itemImageUrl?.takeIf { it.isNotEmpty() }?.let {
                    AsyncImage(it, data.itemTitle, Modifier.fillMaxWidth().aspectRatio(1f), contentScale = ContentScale.Crop)
                }
                Text(data.itemTitle.orEmpty(), fontWeight = FontWeight.Bold, maxLines = 2)
                // The sale price wins only when onSale is true and salePrice is non-empty. For
                // example, onSale with salePrice "" falls back to price, and with both empty no
                // price line is drawn.
                val price = if (data.onSale && data.salePrice.isNotEmpty()) data.salePrice else data.price
                if (price.isNotEmpty()) Text(price)
                if (data.enableAddToCart) CartStepper(data, quantity, androidView)
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun CartStepper(data: AMSPostListValue, quantity: MutableState<Int>, androidView: View) {
        // At quantity 0 only the "Add to cart" button is drawn; returning early skips the stepper
        // row.
        if (quantity.value == 0) {
            OutlinedButton(OnBindViewHolderIapAction(this, data, androidView, quantity)) { Text("Add to cart") }
            return
        }
        // With a non-zero quantity, a minus button, the current count and a plus button are drawn;
        // both buttons' actions share the same quantity state and adapter.
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(OnBindViewHolderIncrementAction(quantity, androidView, data, this@AMSRelatedProductAdapter)) { Text("-") }
            Text("${quantity.value}", Modifier.padding(horizontal = 12.dp))
            OutlinedButton(OnBindViewHolderStockAction(data, quantity, androidView, this@AMSRelatedProductAdapter)) { Text("+") }
        }
    }

    /** Sets the cart quantity of [item] to [quantity] (0 removes it). */
    fun addToCart(item: AMSPostListValue, quantity: Int) = listener.addToCart(item, quantity)

    /** Asks whether [productId] is sold as an in-app purchase; [answer] may come later. */
    fun isIAP(productId: String, answer: (Boolean) -> Unit) = listener.isIAP(productId, answer)

    /**
     * Also called by OnBindViewHolderIapCallback when the product turns out to be an in-app
     * purchase.
     */
    fun openProductDetails(item: AMSPostListValue) = listener.openProductDetails(item)
}

/**
 * Answer of [AMSRelatedProductAdapter.isIAP] for an "add to cart" tap: an in-app purchase opens
 * the product (bought there), anything else goes into the cart with one more unit.
 */
internal class OnBindViewHolderIapCallback(
    private val androidView: View,
    private val tempCartQuantity: MutableState<Int>,
    private val data: AMSPostListValue,
    private val adapter: AMSRelatedProductAdapter,
) : (Boolean) -> Unit {
    /**
     * True opens the product page and leaves the cart alone. False builds
     * OnBindViewHolderStockAction with the same state and view and invokes it at once.
     */
    override fun invoke(isIap: Boolean) {
        if (isIap) adapter.openProductDetails(data) else OnBindViewHolderStockAction(data, tempCartQuantity, androidView, adapter)()
    }
}
