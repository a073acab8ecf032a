/*
 * Defines the closed set of content blocks a home screen can hold, each block a data class
 * wrapping exactly one payload. Because the class is sealed, a `when` used as an expression over
 * it must cover every variant or add an else branch, so a new variant shows up wherever blocks are
 * matched.
 */
package com.obvomex.baselibrary.homeScreen

/**
 * Every variant stores its payload in a property named value, so callers match on the variant
 * first and then read value.
 */
sealed class AMSHomeScreenContentData {
    data class Heading(val value: AMSHomeScreenHeadingData) : AMSHomeScreenContentData()

    data class Paragraph(val value: AMSHomeScreenParagraphData) : AMSHomeScreenContentData()

    /**
     * Video, YoutubeVideo, VimeoVideo and FacebookVideo share one payload type, so only the
     * variant records which kind of video it is. Two of them with equal payloads are still
     * unequal, since the generated equals checks the class.
     */
    data class Video(val value: AMSHomeScreenVideoData) : AMSHomeScreenContentData()

    data class YoutubeVideo(val value: AMSHomeScreenVideoData) : AMSHomeScreenContentData()

    data class VimeoVideo(val value: AMSHomeScreenVideoData) : AMSHomeScreenContentData()

    data class FacebookVideo(val value: AMSHomeScreenVideoData) : AMSHomeScreenContentData()

    data class Gallery(val value: AMSHomeScreenGalleryData) : AMSHomeScreenContentData()

    data class MediaCarousel(val value: AMSHomeScreenMediaCarouselData) :
        AMSHomeScreenContentData()

    data class Spacer(val value: AMSHomeScreenSpacerData) : AMSHomeScreenContentData()

    data class Separator(val value: AMSHomeScreenSeparatorData) : AMSHomeScreenContentData()

    data class WebView(val value: AMSHomeScreenWebViewData) : AMSHomeScreenContentData()

    data class Image(val value: AMSHomeScreenImageData) : AMSHomeScreenContentData()

    /**
     * CustomAd and BannerAd likewise share AMSHomeScreenGoogleAdData, and only the variant tells
     * them apart.
     */
    data class CustomAd(val value: AMSHomeScreenGoogleAdData) : AMSHomeScreenContentData()

    data class BannerAd(val value: AMSHomeScreenGoogleAdData) : AMSHomeScreenContentData()

    data class Button(val value: AMSHomeScreenButtonData) : AMSHomeScreenContentData()

    data class Links(val value: AMSHomeScreenLinksObject) : AMSHomeScreenContentData()

    data class Categories(val value: AMSHomeScreenCategoriesObject) : AMSHomeScreenContentData()

    data class Pages(val value: AMSHomeScreenPagesObject) : AMSHomeScreenContentData()

    data class Posts(val value: AMSHomeScreenPostObject) : AMSHomeScreenContentData()

    data class Tags(val value: AMSHomeScreenTagObject) : AMSHomeScreenContentData()

    data class Products(val value: AMSHomeScreenProductObject) : AMSHomeScreenContentData()

    data class Attributes(val value: AMSHomeScreenAttributeObject) : AMSHomeScreenContentData()

    data class PostDetailTags(val value: AMSHomeScreenPostDetailTagsData) :
        AMSHomeScreenContentData()

    data class PostDetailCategories(val value: AMSHomeScreenPostDetailCategoriesData) :
        AMSHomeScreenContentData()

    data class PostDetailTitle(val value: AMSHomeScreenPostDetailTitleData) :
        AMSHomeScreenContentData()

    data class Code(val value: AMSHomeScreenCodeData) : AMSHomeScreenContentData()
}
