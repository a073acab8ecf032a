/*
 * Hosts a Compose-drawn premium purchase screen inside a classic RelativeLayout, so it can be
 * placed in XML layouts or created in code. Construction inflates a shared layout and keeps the
 * ComposeView found in it. openPremiumScreen stores the screen values and sets the Compose
 * content, which resolves colors, alignment, fonts and translated texts and draws an optional
 * background image, an optional icon, a heading, a description and two buttons. Taps on the
 * buttons go through onAcceptClick and onCloseClick to the listener given to
 * setPremiumPurchaseListener, which does nothing if no listener was set. setPurchaseButtonLoading
 * changes a Compose state that the content reads, so after openPremiumScreen it switches the
 * purchase button between its label and a spinner.
 */
package com.obvomex.baselibrary.premiumpurchaseview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.animations.pressClickEffect
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSIconUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils

/**
 * Only setPremiumPurchaseListener is marked as an override of AMSComposePremiumPurchase.
 * openPremiumScreen and setPurchaseButtonLoading are public members of this class alone.
 */
class AMSPremiumPurchaseComposeView : RelativeLayout, AMSComposePremiumPurchase {

    private var appContext: Context? = null
    /**
     * Filled by initView from the inflated layout. If the layout has no ComposeView with that id,
     * it stays null and openPremiumScreen silently draws nothing.
     */
    private var composeView: ComposeView? = null
    private var amsPremiumPurchaseListener: AMSPremiumPurchaseViewListener? = null
    /**
     * Set by openPremiumScreen. The heading and description are read from this field rather than
     * from the composable's parameter, but both refer to the same object when drawn through
     * openPremiumScreen.
     */
    private var amsPremiumPurchaseValue: AMSPremiumPurchaseViewValue? = null
    /**
     * Compose state, so a write here recomposes the content set in openPremiumScreen, which reads
     * it inside its setContent lambda. A plain Boolean would not trigger a redraw.
     */
    private val purchaseButtonLoading = mutableStateOf(false)

    /**
     * Text styles are built once, when the view is constructed, from whatever fonts AMSFontUtils
     * holds at that moment. Later font changes do not reach an existing view. The heading falls
     * back to the paragraph font when no heading font is set.
     */
    private val fontStyleHeading = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = AMSFontUtils.currentHeadingFont ?: AMSFontUtils.currentParagraphFont
    )
    private val fontStyleDisclaimar = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AMSFontUtils.currentParagraphFont
    )

    private val fontStyleAccept = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AMSFontUtils.currentParagraphFont
    )


    /**
     * Premium purchase screen component with purchase and close buttons
     *
     * @param context calling activity context
     */
    constructor(context: Context) : super(context) {
        // Both constructors run the same two steps, so a view made in code and one inflated from
        // XML end up in the same state.
        appContext = context
        initView(context)
    }

    /**
     * Premium purchase screen component with purchase and close buttons
     *
     * @param context calling activity context
     * @param attrs XML attributes
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        appContext = context
        initView(context)
    }



    /**
     * Builds the whole screen from the given values. isLoading decides whether the purchase button
     * shows a spinner and ignores taps.
     */
    @Composable
    private fun CreatePremiumPurchaseView(
        amsPremiumPurchaseValue: AMSPremiumPurchaseViewValue,
        isLoading: Boolean,
    ) {
        // Each holder gets a hex and an alpha from the screen values and is then handed to
        // AMSThemeColorUtils to produce the colors actually drawn.
        val purchaseButtonTextColor = AMSColorItem()
        val purchaseButtonBackgroundColor = AMSColorItem()
        val primaryTextColor = AMSColorItem()
        val secondaryTextColor = AMSColorItem()
        val closeButtonTextColor = AMSColorItem()
        var purchaseButtonText: String
        var closeButtonText: String

        val alignment = getAlignment(amsPremiumPurchaseValue.alignment)

        purchaseButtonTextColor.hex = amsPremiumPurchaseValue.buttonTextColor
        purchaseButtonTextColor.alpha = amsPremiumPurchaseValue.buttonTextColorAlpha
        purchaseButtonBackgroundColor.hex = amsPremiumPurchaseValue.buttonBackgroundColor
        purchaseButtonBackgroundColor.alpha = amsPremiumPurchaseValue.buttonBackgroundColorAlpha
        primaryTextColor.hex = amsPremiumPurchaseValue.primaryTextColor
        primaryTextColor.alpha = amsPremiumPurchaseValue.primaryTextColorAlpha
        secondaryTextColor.hex = amsPremiumPurchaseValue.secondaryTextColor
        secondaryTextColor.alpha = amsPremiumPurchaseValue.secondaryTextColorAlpha
        purchaseButtonText = amsPremiumPurchaseValue.purchaseButtonText
        closeButtonText = amsPremiumPurchaseValue.closeButtonText
        // The close button text reuses the secondary text hex but forces full opacity, so
        // secondaryTextColorAlpha does not apply to it.
        closeButtonTextColor.hex = amsPremiumPurchaseValue.secondaryTextColor
        closeButtonTextColor.alpha = 1f

        val background = amsPremiumPurchaseValue.background

        val contentAcceptTextColor =
            AMSThemeColorUtils.getContentAcceptTextColor(purchaseButtonTextColor)
        val contentButtonBackColor =
            AMSThemeColorUtils.getContentButtonBackColor(purchaseButtonBackgroundColor)
        val contentPrimaryColor =
            AMSThemeColorUtils.getContentPrimaryColor(primaryTextColor)
        val contentSecondaryColor =
            AMSThemeColorUtils.getContentSecondaryColor(secondaryTextColor)
        val contentBackgroundColor = AMSThemeColorUtils.getContentBackgroundColor()
        val contentCloseTextColor =
            AMSThemeColorUtils.getContentCloseTextColor(closeButtonTextColor)
        val contentCloseBackColor =
            AMSThemeColorUtils.getContentCloseBackColor(purchaseButtonBackgroundColor)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(contentBackgroundColor)
        ) {
            // The background image is drawn only when the theme allows it. Otherwise only the
            // plain content background color fills the screen.
            if (AMSThemeColorUtils.displayBackgroundImage()) {
                // Coil loads the image asynchronously and fills in the painter when the image
                // arrives.
                val painter = rememberAsyncImagePainter(background)
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
            }

            // Alignment decides whether the column sits at the top, bottom or center of the box.
            // The 70 dp vertical padding keeps the content off the top or bottom edge when it is
            // aligned there.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment)
                    .padding(horizontal = 0.dp, vertical = 70.dp),
                verticalArrangement = Arrangement.Top

            ) {
                // The icon, and the 20 dp gap after it, are only laid out when an icon value is
                // present and not blank.
                if (!amsPremiumPurchaseValue.icon.isNullOrBlank()) {
                    val painter = rememberAsyncImagePainter(amsPremiumPurchaseValue.icon)
                    var colorModifier: ColorFilter? = null
                    // In dark mode a black icon would vanish against the background, so it is
                    // tinted white. SrcIn keeps the icon's shape and transparency and replaces
                    // only its color.
                    if (AMSThemeColorUtils.getColorMode() == AMSColorUtils.ColorMode.DARK &&
                        amsPremiumPurchaseValue.isIconBlack
                    ) {
                        colorModifier = ColorFilter.tint(Color.White, blendMode = BlendMode.SrcIn)
                    }
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .size(90.dp)
                            .align(Alignment.CenterHorizontally),
                        contentScale = ContentScale.Fit,
                        colorFilter = colorModifier
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                }


                // The state starts with the untranslated heading. The translation callback below
                // overwrites it, which recomposes the Text with the translated value.
                val premiumHeading = remember {
                    mutableStateOf(
                        this@AMSPremiumPurchaseComposeView.amsPremiumPurchaseValue?.premiumPurchaseHeading.toString()
                    )
                }
                // The call sits directly in the composable body, so it is issued again whenever
                // this block recomposes, not only on first display.
                AMSLanguageUtils.downloadLanguageModel(
                    this@AMSPremiumPurchaseComposeView.amsPremiumPurchaseValue?.premiumPurchaseHeading.toString(),
                    translation = { output ->
                        premiumHeading.value = output.toString()
                    }
                )
                Text(
                    text = premiumHeading.value,
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 0.dp)
                        .fillMaxWidth(),
                    color = contentPrimaryColor,
                    textAlign = TextAlign.Center,
                    style = fontStyleHeading
                )

                val descriptionText = remember {
                    mutableStateOf(
                        this@AMSPremiumPurchaseComposeView.amsPremiumPurchaseValue?.premiumPurchaseDescription.toString()
                    )
                }
                AMSLanguageUtils.downloadLanguageModel(
                    this@AMSPremiumPurchaseComposeView.amsPremiumPurchaseValue?.premiumPurchaseDescription.toString(),
                    translation = { output ->
                        descriptionText.value = output.toString()
                    }
                )
                Text(
                    text = descriptionText.value,
                    modifier = Modifier
                        .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 20.dp)
                        .fillMaxWidth(),
                    color = contentSecondaryColor,
                    textAlign = TextAlign.Center,
                    style = fontStyleDisclaimar
                )

                // The purchase button stays visible while loading, but it is disabled so taps
                // cannot reach the listener twice. The check inside onClick repeats the same
                // guard.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 20.dp, end = 24.dp, bottom = 0.dp)
                        .pressClickEffect()
                        .clip(AMSIconUtils.buttonShape)
                        .background(contentButtonBackColor, AMSIconUtils.buttonShape)
                        .clickable(
                            enabled = isLoading.not(),
                            onClick = {
                                if (!isLoading) {
                                    onAcceptClick()
                                }
                            }
                        )
                ) {
                    // While loading, the spinner takes the label's place. Its 10 dp padding plus
                    // 26 dp size gives a button height close to the label's 13 dp padding on each
                    // side of the text.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(vertical = 10.dp)
                                .size(26.dp),
                            color = contentAcceptTextColor,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        // This state is remembered inside the non-loading branch. When loading
                        // starts, the branch leaves composition and the state is dropped. When
                        // loading ends, the label starts again from the untranslated text and
                        // requests a new translation.
                        val acceptBtnText = remember {
                            mutableStateOf(
                                purchaseButtonText
                            )
                        }
                        AMSLanguageUtils.downloadLanguageModel(
                            purchaseButtonText,
                            translation = { output ->
                                acceptBtnText.value = output
                            }
                        )
                        Text(
                            text = acceptBtnText.value,
                            modifier = Modifier
                                .padding(start = 0.dp, top = 13.dp, end = 0.dp, bottom = 13.dp)
                                .align(Alignment.Center),
                            color = contentAcceptTextColor,
                            style = fontStyleAccept
                        )
                    }
                }

                // The close button is always clickable, including while the purchase button is
                // loading.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 0.dp)
                        .pressClickEffect()
                        .clip(AMSIconUtils.buttonShape)
                        .background(
                            contentCloseBackColor.copy(0.1f), AMSIconUtils.buttonShape
                        )
                        .clickable(
                            onClick = {
                                onCloseClick()
                            }
                        )
                ) {
                    val closeBtnText = remember {
                        mutableStateOf(
                            closeButtonText
                        )
                    }
                    AMSLanguageUtils.downloadLanguageModel(closeButtonText, translation = {
                        closeBtnText.value = it
                    })
                    Text(
                        text = closeBtnText.value,
                        modifier = Modifier
                            .padding(start = 0.dp, top = 13.dp, end = 0.dp, bottom = 13.dp)
                            .align(Alignment.Center),
                        color = contentCloseTextColor,
                        style = fontStyleDisclaimar
                    )
                }
            }
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "up" gives TopCenter, "down" gives
     * BottomCenter, and "Down" or any unknown value falls back to Center, the same as "center".
     */
    private fun getAlignment(align: String): Alignment {
        return when (align) {
            "up" -> {
                Alignment.TopCenter
            }

            "bottom", "down" -> {
                Alignment.BottomCenter
            }

            "center" -> {
                Alignment.Center
            }

            else -> {
                Alignment.Center
            }
        }
    }

    /**
     * Inflating with attachToRoot set to true adds the layout's children directly under this
     * RelativeLayout, so cv_main can be found on this view right after.
     */
    private fun initView(context: Context) {
        // Lets the view apply system window insets as padding, keeping the content clear of the
        // status and navigation bars.
        setFitsSystemWindows(true)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(
            R.layout.ams_common_layout,
            this,
            true
        )
        // The view is null until the layout is inflated.
        composeView = findViewById<ComposeView>(R.id.cv_main)
    }

    /**
     * Click handlers only forward to the listener. Without setPremiumPurchaseListener, both
     * buttons do nothing.
     */
    private fun onAcceptClick() {
        amsPremiumPurchaseListener?.onPurchaseBtnClick()
    }

    private fun onCloseClick() {
        amsPremiumPurchaseListener?.onCloseBtnClick()
    }


    /**
     * Call this after construction, and ideally after setting the listener. Each call stores the
     * values, clears the loading flag and replaces the Compose content. Because the lambda reads
     * purchaseButtonLoading.value, later setPurchaseButtonLoading calls redraw the same content.
     */
    fun openPremiumScreen(amsPremiumPurchaseValue: AMSPremiumPurchaseViewValue) {
        this.amsPremiumPurchaseValue = amsPremiumPurchaseValue
        // Resetting here means a new screen always opens with a tappable purchase button, even if
        // an earlier purchase left the flag on.
        purchaseButtonLoading.value = false
        composeView?.apply {
            setContent {
                CreatePremiumPurchaseView(
                    amsPremiumPurchaseValue,
                    purchaseButtonLoading.value
                )
            }
        }
    }

    override fun setPremiumPurchaseListener(amsListener: AMSPremiumPurchaseViewListener) {
        amsPremiumPurchaseListener = amsListener
    }

    /**
     * Only has a visible effect once openPremiumScreen has set content. Before that, the value is
     * stored but then reset to false by openPremiumScreen.
     */
    fun setPurchaseButtonLoading(loading: Boolean) {
        purchaseButtonLoading.value = loading
    }
}
