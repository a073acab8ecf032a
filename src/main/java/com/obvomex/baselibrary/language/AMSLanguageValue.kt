package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.AMSTitleBar
import java.util.Locale

/**
 * Settings of the language screen. selectedLanguage holds the English name of the current
 * language (the "languageName" the app stores), and allLanguages is every language ML Kit
 * translates, named in English (name) and in itself (title).
 */
class AMSLanguageValue {
    var titleBarLeftButton: AMSTitleBar.LeftButtonType = AMSTitleBar.LeftButtonType.BACK
    var titleHeading: String = ""
    var selectedLanguage: String = ""
    var languageListener: AMSLanguageListener? = null
        private set

    fun setLanguageListener(listener: AMSLanguageListener?) {
        languageListener = listener
    }

    /**
     * Built once, on first use, and sorted by English name, so list positions follow that order
     * rather than the code order. For example, "de" gives the name "German" and the title
     * "Deutsch".
     */
    val allLanguages: List<CustomerLanguageModel> by lazy {
        // The codes must be separated by single spaces, because an extra space would produce an
        // empty code.
        ML_KIT_CODES.split(" ").map { code ->
            val locale = Locale.forLanguageTag(code)
            CustomerLanguageModel(
                name = locale.getDisplayLanguage(Locale.ENGLISH),
                title = locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) },
                code = code,
                systemCode = locale.language
            )
        }.sortedBy { it.name }
    }

    private companion object {
        // The BCP-47 codes of ML Kit's TranslateLanguage.
        const val ML_KIT_CODES = "af ar be bg bn ca cs cy da de el en eo es et fa fi fr ga gl gu he hi hr ht hu " +
            "id is it ja ka kn ko lt lv mk mr ms mt nl no pl pt ro ru sk sl sq sv sw ta te th tl tr uk ur vi zh"
    }
}
