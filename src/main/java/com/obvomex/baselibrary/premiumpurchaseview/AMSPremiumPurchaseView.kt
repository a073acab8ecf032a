package com.obvomex.baselibrary.premiumpurchaseview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils

import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.button.AMSButtonView
import com.obvomex.baselibrary.premiumpurchaseview.AMSPremiumPurchase.descriptionTextAlign
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSViewUtils

import kotlin.math.roundToInt

class AMSPremiumPurchaseView : RelativeLayout, AMSPremiumPurchase {

    private var appContext: Context? = null
    private var descriptionText: TextView? = null
    private var headingText: TextView? = null
    private var btnPurchase: AMSButtonView? = null
    private var btnClose: ComposeView? = null
    private var relTop: RelativeLayout? = null
    private var backImage: ImageView? = null
    private val alphas = 255f

    var amsPremiumPurchaseListener: AMSPremiumPurchaseViewListener? = null

    //constructor to call at runtime from code
    constructor(context: Context) : super(context) {
        this.appContext = context
        initView(context)
    }

    //constructor to call from code when defined in xml and use xml attributes
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.appContext = context
        initView(context)
    }

    /**
     * method to set description text for view
     * @param msg - description text here
     */
    override fun setDescriptionText(msg: String) {
        // Passing null keeps the current text color.
        setDescriptionText(msg, null)
    }

    /**
     * method to set heading text for view
     * @param msg - heading text here
     */
    override fun setHeadingText(msg: String) {
        setHeadingText(msg, null)
    }

    /**
     * method to set description text with color for view
     * @param msg - description text here
     * @param colorType - color text here
     */
    override fun setDescriptionText(msg: String, colorType: AMSColorModel?) {
        descriptionText?.text = msg
        if (colorType != null) {
            val color = AMSColorUtils.getCustomColorInt(colorType)
            descriptionText?.setTextColor(color)
        }
    }

    /**
     * method to set heading text with color for view
     * @param msg - heading text here
     * @param colorType - color text here
     */
    override fun setHeadingText(msg: String, colorType: AMSColorModel?) {
        headingText?.text = msg
        if (colorType != null) {
            val color = AMSColorUtils.getCustomColorInt(colorType)
            headingText?.setTextColor(color)
        }
    }
    
    /**
     * Apply dynamic fonts to all text elements in this custom view
     */
    private fun applyDynamicFontsToAllTextElements() {
        if (AMSFontUtils.hasDynamicFonts) {
            // Heading falls back to the paragraph typeface when no heading typeface is set;
            // nothing changes when dynamic fonts are off.
            headingText?.typeface = AMSFontUtils.getCurrentHeadingTypeface() ?: AMSFontUtils.getCurrentParagraphTypeface()
            val paragraphTypeface = AMSFontUtils.getCurrentParagraphTypeface()
            descriptionText?.typeface = paragraphTypeface
        }
    }

    /**
     * With dynamic fonts on but no paragraph font, the fallback maps Light and Medium to the
     * regular face and Bold to the bold face.
     */
    private fun getFiraSansFamily(): FontFamily {
        return if (AMSFontUtils.hasDynamicFonts) {
            // Use dynamic font family if available
            AMSFontUtils.getCurrentParagraphFont() ?: FontFamily(
                Font(resId = R.font.outfit_regular, weight = FontWeight.Light),
                Font(resId = R.font.outfit_regular, weight = FontWeight.Normal),
                Font(resId = R.font.outfit_regular, weight = FontWeight.Medium),
                Font(resId = R.font.outfit_bold, weight = FontWeight.Bold)
            )
        } else {
            // Use default custom font family
            FontFamily(
                Font(resId = R.font.outfit_light, weight = FontWeight.Light),
                Font(resId = R.font.outfit_regular, weight = FontWeight.Normal),
                Font(resId = R.font.outfit_medium, weight = FontWeight.Medium),
                Font(resId = R.font.outfit_semi_bold, weight = FontWeight.Bold)
            )
        }
    }


    /**
     * Only h1 is customised; with dynamic fonts and no paragraph font, fontFamily is null and the
     * default family applies.
     */
    private fun getFontStyle(): Typography {
        val fontFamily = if (AMSFontUtils.hasDynamicFonts) {
            AMSFontUtils.getCurrentParagraphFont()
        } else {
            getFiraSansFamily()
        }

        return Typography(
            h1 = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            )
        )
    }

    /**
     * method to initialize view
     */
    private fun initView(context: Context) {

        // Lets the view pad itself for system bars, so its content is laid out clear of them.
        fitsSystemWindows = true

        //get layout inflater from context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //inflate view from xml into view
        inflater.inflate(R.layout.ams_consentview, this, true)

        //get reference to views here
        descriptionText = findViewById(R.id.consent_text)
        headingText = findViewById(R.id.heading_text)
        btnPurchase = findViewById(R.id.btn_accept)
        btnClose = findViewById(R.id.btn_cancel)
        relTop = findViewById(R.id.rel_top)
        backImage = findViewById(R.id.backgroundImage)

        // creating the RelativeLayout.LayoutParams
        // here match_parent denotes the
        // width of the parent layout
        var params: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        //setting left, top, right and bottom margins
        params.setMargins(0, 200, 0, 150)
        //setting the layout parameters
        //  for the top container in below line
        params.addRule(CENTER_VERTICAL, 1)
        relTop?.setLayoutParams(params);


        //set click listener on button and call actions here
        btnPurchase?.setOnClickListener {
            // The listener is read on each click, so one set after initView is still called.
            if (amsPremiumPurchaseListener != null) {
                amsPremiumPurchaseListener?.onPurchaseBtnClick()
            }
        }

        btnClose?.setOnClickListener {
            if (amsPremiumPurchaseListener != null) {
                amsPremiumPurchaseListener?.onCloseBtnClick()
            }
        }

        // The default label stays "ACCEPT" until setPurchaseButtonText is called with a non-empty
        // title.
        btnPurchase?.createButtonView("ACCEPT")
        btnPurchase?.setTextSize(16F)
        
        // Apply dynamic fonts if available
        applyDynamicFontsToAllTextElements()
    }

    /**
     * method to set background image url
     */
    override fun setBackgroundImage(imageUrl: String) {
        // Does nothing if the context or the image view is missing.
        appContext?.let { backImage?.let { it1 -> AMSViewUtils.setImageNoPlaceholder(it, imageUrl, it1) } }
    }

    /**
     * Intentionally has no effect; close button colors come only from setCloseButtonText.
     */
    override fun setCloseButtonBackground(colorType: AMSColorModel, isRound: Float) {

    }

    /**
     * method to set close button color and text
     */
    override fun setCloseButtonText(
        title: String, colorType: AMSColorModel, colorBackground: AMSColorModel
    ) {
        val textColor = let {
            ColorUtils.setAlphaComponent(
                Color.parseColor(colorType.colorList?.get(0)?.hex ?: "#000000"),
                alphas.roundToInt()
            )
        }
        // Background alpha is the first color's fractional alpha scaled to 0..255, e.g. 0.5 * 255
        // = 127.5, which rounds to 128; with no alpha it is opaque.
        val backGroundColor = let {
            ColorUtils.setAlphaComponent(
                Color.parseColor(colorBackground.colorList?.get(0)?.hex ?: "#FFFFFF"),
                (colorBackground.colorList?.get(0)?.alpha?.times(alphas) ?: alphas).roundToInt()
            )
        }

        // Replaces the whole composed content on every call, so the title and colors from the
        // latest call are the only ones shown.
        btnClose?.setContent {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    color = androidx.compose.ui.graphics.Color(textColor),
                    style = getFontStyle().h1,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(25.dp))
                        .background(androidx.compose.ui.graphics.Color(backGroundColor))
                        .widthIn(min = 110.dp)
                        .padding(5.dp)
                        .clickable {
                            // The close action fires from this clickable as well as from the
                            // ComposeView click listener set in initView, depending on which one
                            // receives the touch.
                            if (amsPremiumPurchaseListener != null) {
                                amsPremiumPurchaseListener?.onCloseBtnClick()
                            }
                        }, text = "  $title  "
                )
            }
        }
    }

    /**
     * method to set description text alignment
     */
    override fun setDescriptionTextAlignment(align: descriptionTextAlign) {
        // Each case rebuilds params so rules from an earlier alignment are not carried over; all
        // keep the same pixel margins.
        when (align) {
            descriptionTextAlign.TOP -> {
                // creating the RelativeLayout.LayoutParams
                // here match_parent denotes the
                // width of the parent layout
                var params: LayoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                )
                //setting left, top, right and bottom margins
                params.setMargins(0, 200, 0, 150)
                //setting the layout parameters
                //  for the top container in below line
                params.addRule(ALIGN_PARENT_TOP, 1)
                relTop?.setLayoutParams(params);
            }
            descriptionTextAlign.CENTER -> {
                // creating the RelativeLayout.LayoutParams
                // here match_parent denotes the
                // width of the parent layout
                var params: LayoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                )
                //setting left, top, right and bottom margins
                params.setMargins(0, 200, 0, 150)
                //setting the layout parameters
                //  for the top container in below line
                params.addRule(CENTER_VERTICAL, 1)
                relTop?.setLayoutParams(params);
            }
            descriptionTextAlign.BOTTOM -> {
                // creating the RelativeLayout.LayoutParams
                // here match_parent denotes the
                // width of the parent layout
                var params: LayoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                )
                //setting left, top, right and bottom margins
                params.setMargins(0, 200, 0, 150)
                //setting the layout parameters
                //  for the top container in below line
                params.addRule(ALIGN_PARENT_BOTTOM, 1)
                relTop?.setLayoutParams(params);
            }
        }
    }

    /**
     * method to set ams listener
     */
    override fun setPremiumPurchaseListener(amsListener: AMSPremiumPurchaseViewListener) {
        this.amsPremiumPurchaseListener = amsListener
    }

    /**
     * method to set purchase button background with color and alpha
     */
    override fun setPurchaseButtonBackground(colorType: AMSColorModel, isRound: Float) {
        btnPurchase?.setButtonBackgroundColor(colorType, isRound)
    }

    /**
     * method to set purchase button color and text
     */
    override fun setPurchaseButtonText(title: String, colorType: AMSColorModel) {
        // An empty title keeps the current label, but the text color is still applied.
        if (title.isNotEmpty()) {
            btnPurchase?.createButtonView(title)
        }
        val color = AMSColorUtils.getCustomColorInt(colorType)
        btnPurchase?.setTextColor(color)
    }
}
