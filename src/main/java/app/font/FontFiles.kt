package app.font

import android.content.Context
import java.io.File

/** The downloaded font files DynamicFontManager recorded, or null when absent. */
object FontFiles {
    /**
     * The File is built from the recorded path only; whether it exists on disk is not checked.
     */
    fun headingFile(context: Context): File? = DynamicFontManager.getInstance(context).getHeadingFontPath()?.let(::File)
    fun paragraphFile(context: Context): File? = DynamicFontManager.getInstance(context).getParagraphFontPath()?.let(::File)
}
