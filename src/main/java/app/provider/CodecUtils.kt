/*
 * Collects static helpers for okio byte strings and paths, a builder for the item fragment, and
 * small implementations of a bottom-sheet listener, a WebSocket DNS resolver and a Glide
 * uncaught-throwable strategy. The companion functions are @JvmStatic, so Java callers can reach
 * them on the class itself. The instance members need a CodecUtils object handed to whichever
 * library expects the interface.
 */
package app.provider

import android.content.Context
import androidx.core.os.bundleOf
import app.font.DynamicFontManager
import app.ui.HomeScreenFragment2
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener
import com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy
import java.io.File
import java.net.InetAddress
import java.net.URI
import kotlin.system.exitProcess
import org.java_websocket.client.DnsResolver
import okio.ByteString
import okio.Path
import okio.Path.Companion.toPath

class CodecUtils : BottomSheetDualButtonListener, DnsResolver, UncaughtThrowableStrategy {
    companion object {
        /**
         * The ignoreCase match means a name ending in upper-case CLASS also counts as a class
         * file.
         */
        @JvmStatic
        fun isNotClassFile(child: Path): Boolean {
            // File name is everything after the last slash, or else the last backslash.
            return !child.name.endsWith(".class", ignoreCase = true)
        }

        /**
         * Decodes standard and URL-safe base64 alike, because '+' and '-' both map to 62 and '/'
         * and '_' both map to 63. It returns null for any other non-whitespace character, and when
         * the last group holds a single character.
         */
        @JvmStatic
        fun String.decodeBase64(): ByteString? {
            // Ignore trailing '=' padding and whitespace chars.
            val limit = run {
                var index = length
                while (index > 0) {
                    val c = this[index - 1]
                    if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                        break
                    }
                    index--
                }
                index
            }

            // If the input includes non-trailing '=' padding this is invalid.
            val out = ByteArray((limit * 6L / 8L).toInt())

            var outCount = 0
            var inCount = 0

            var word = 0
            inputLoop@ for (pos in 0 until limit) {
                val c = this[pos]
                val bits = when (c) {
                    in 'A'..'Z' -> c.code - 'A'.code
                    in 'a'..'z' -> c.code - 'a'.code + 26
                    in '0'..'9' -> c.code - '0'.code + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue@inputLoop
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = word shl 6 or bits

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                inCount++
                if (inCount % 4 == 0) {
                    // word keeps growing past 24 bits, but shifting right by 16, 8 and 0 and then
                    // calling toByte keeps only the three bytes of the newest group.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // Trace for 6 characters: the fourth character emits 3 bytes, leaving inCount%4 at 2.
            // Those 12 leftover bits are shifted up by 12 into bits 12..23, and one more byte
            // brings outCount to 4.
            val lastWordChars = inCount % 4
            when (lastWordChars) {
                0 -> {
                    // No leftover.
                }
                2 -> {
                    // Emit 1 byte for 12 of input.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // Emit 2 bytes for 18 of input.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
                else -> {
                    // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
                    return null
                }
            }

            return ByteString.of(*out.copyOf(outCount))
        }

        @JvmStatic
        fun String.decodeHex(): ByteString {
            // An odd length fails fast through require with IllegalArgumentException. Each
            // character pair then becomes one byte, high digit first, so '7f' gives 7*16+15 = 127.
            // digitToInt(16) throws for any character outside 0-9, a-f and A-F.
            require(length % 2 == 0) { "Unexpected hex string: $this" }

            val result = ByteArray(length / 2)
            for (i in result.indices) {
                val d1 = this[i * 2].digitToInt(16) shl 4
                val d2 = this[i * 2 + 1].digitToInt(16)
                result[i] = (d1 + d2).toByte()
            }

            return ByteString.of(*result)
        }

        @JvmStatic
        fun String.encodeUtf8(): ByteString = ByteString.of(*toByteArray(Charsets.UTF_8))

        /**
         * Delegates to okio's toPath. With normalize true, '.' and '..' segments are folded.
         */
        @JvmStatic
        fun String.stringToPath(normalize: Boolean = false): Path = toPath(normalize)

        @JvmStatic
        fun File.fileToPath(): Path {
            // Uses File.toString, so the path text stays exactly as the File holds it, relative or
            // absolute, and is never normalized.
            return this.toString().stringToPath()
        }

        /**
         * copyOfRange over the whole array makes a copy before ByteString.of wraps it.
         */
        @JvmStatic
        fun ByteArray.toByteString(): ByteString = ByteString.of(*copyOfRange(0, size))

        @JvmStatic
        fun Path.relativeTo(base: Path): Path {
            // Takes the text after the first occurrence of base, or the whole text if base does
            // not occur. It turns backslashes into slashes and roots the result at '/'; for
            // example, '/a/b/c' against '/a' yields '/b/c'.
            val relativeName = this.toString().substringAfter(base.toString()).replace('\\', '/')
            return "/".toPath() / relativeName
        }

        @JvmStatic
        fun newItemFragment(itemId: String, pageType: String?): HomeScreenFragment2 {
            return HomeScreenFragment2().apply {
                // page_title is always empty here, and page_type may be null.
                arguments = bundleOf(
                    "item_id" to itemId,
                    "page_type" to pageType,
                    "page_title" to ""
                )
            }
        }

    }

    /**
     * Only forwards to the DynamicFontManager singleton accessor.
     */
    fun getInstance(context: Context): DynamicFontManager {
        return DynamicFontManager.getInstance(context)
    }

    override fun onNegativeButtonClick() = Unit

    /**
     * Confirming the dialog ends the process with status 0 at once, while the negative button does
     * nothing.
     */
    override fun onPositiveButtonClick(){
        exitProcess(0)
    }

    override fun resolve(uri: URI): InetAddress {
        // Resolves the WebSocket URI host with the system resolver, which blocks and throws
        // UnknownHostException when the host cannot be resolved.
        return InetAddress.getByName(uri.host)
    }

    /**
     * Throwables from Glide executor threads are ignored.
     */
    override fun handle(t: Throwable?) = Unit
}
