/*
 * Bridges page JavaScript to Android TextToSpeech through the @JavascriptInterface methods, all
 * driving one engine started by the constructor. Startup is asynchronous: its callback sets
 * isInitialized and clears isInitPending, and until then speak drops its text, starting a new
 * engine only when none is pending and the last startup failed. Errors are logged through
 * CommonUtils.showLogsError, never thrown to the page, and the owner calls destroy to release the
 * engine.
 */
package com.obvomex.baselibrary.webview

import android.content.Context
import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import com.obvomex.baselibrary.utils.CommonUtils
import java.util.Locale

class SpeechSynthesisInterface(private val context: Context) {
    private var textToSpeech: TextToSpeech? = null
    private var isInitialized = false
    /**
     * Set before the engine is built so a speak during startup does not start a second one;
     * volatile since bridge calls and the init callback can run on different threads.
     */
    @Volatile
    private var isInitPending = false

    init {
        initializeTextToSpeech()
    }

    private fun initializeTextToSpeech() {
        isInitPending = true
        textToSpeech = TextToSpeech(context) { status ->
            isInitialized = status == TextToSpeech.SUCCESS
            // Only SUCCESS counts as ready; any other status leaves isInitialized false so the
            // next speak retries.
            isInitPending = false
            if (isInitialized) {
                CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech initialized successfully")
                // Set default language, speech rate and pitch
                textToSpeech?.language = Locale.US
                // A rate and pitch of 1.0 are the engine's normal values.
                textToSpeech?.setSpeechRate(1.0f)
                textToSpeech?.setPitch(1.0f)
            } else {
                CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech initialization failed with status: $status")
            }
        }
    }

    fun destroy() {
        try {
            textToSpeech?.shutdown()
            // Afterwards speak and getVoices see a null engine and return early; isInitialized
            // keeps its value, so speak starts no new engine unless the last startup failed.
            textToSpeech = null
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech destroyed")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while destroying: ${e.message}")
        }
    }

    @JavascriptInterface
    fun speak(text: String) {
        CommonUtils.showLogsError("[SpeechSynthesis] speak called with text: '$text'")
        
        // Skip empty or test words
        if (text.trim().isEmpty() || text.trim() == "test") {
            CommonUtils.showLogsError("[SpeechSynthesis] Skipping test word or empty text: '$text'")
            return
        }
        
        // The text is dropped, not queued, when the engine is not ready.
        if (!isInitialized || textToSpeech == null || text.trim().isEmpty()) {
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech not initialized or text is empty")
            if (!isInitialized && !isInitPending) {
                CommonUtils.showLogsError("[SpeechSynthesis] Reinitializing TextToSpeech...")
                // Shuts any old engine down before a new one replaces it.
                textToSpeech?.shutdown()
                initializeTextToSpeech()
            }
            return
        }
        
        try {
            // QUEUE_FLUSH discards whatever is playing or queued, so each call replaces current
            // speech; every utterance shares the same id.
            val result = textToSpeech?.speak(text.trim(), TextToSpeech.QUEUE_FLUSH, null, "speech_utterance")
            CommonUtils.showLogsError("[SpeechSynthesis] speak result: $result")
            
            if (result == TextToSpeech.ERROR) {
                CommonUtils.showLogsError("[SpeechSynthesis] Error occurred while speaking")
            }
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while speaking: ${e.message}")
        }
    }

    @JavascriptInterface
    fun stop() {
        CommonUtils.showLogsError("[SpeechSynthesis] stop called")
        
        try {
            // Interrupts the current utterance and discards queued ones.
            textToSpeech?.stop()
            CommonUtils.showLogsError("[SpeechSynthesis] stop completed")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while stopping: ${e.message}")
        }
    }

    @JavascriptInterface
    fun pause() {
        CommonUtils.showLogsError("[SpeechSynthesis] pause called")
        
        try {
            // Android TTS has no direct pause, so speech is stopped instead
            textToSpeech?.stop()
            CommonUtils.showLogsError("[SpeechSynthesis] pause completed (stopped)")
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while pausing: ${e.message}")
        }
    }

    @JavascriptInterface
    fun resume() {
        CommonUtils.showLogsError("[SpeechSynthesis] resume called")
        
        // Android TTS doesn't have resume functionality
        CommonUtils.showLogsError("[SpeechSynthesis] Resume not implemented (Android TTS limitation)")
    }

    @JavascriptInterface
    fun getVoices(): String {
        CommonUtils.showLogsError("[SpeechSynthesis] getVoices called")
        
        if (!isInitialized || textToSpeech == null) {
            CommonUtils.showLogsError("[SpeechSynthesis] TextToSpeech not initialized for getVoices")
            return ""
        }

        return try {
            val voices = textToSpeech?.voices
            // Voice names joined by commas, e.g. "a,b" for two voices; a null voice set, like the
            // not-ready and exception paths, yields an empty string.
            val voiceList = voices?.joinToString(",") { it.name } ?: ""
            CommonUtils.showLogsError("[SpeechSynthesis] Available voices: $voiceList")
            voiceList
        } catch (e: Exception) {
            CommonUtils.showLogsError("[SpeechSynthesis] Exception while getting voices: ${e.message}")
            ""
        }
    }
}
