package app.provider

import aead.AeadVariant
import aead.AesEaxParams
import aead.AesGcmParams
import aead.AesGcmSivParams
import aead.ChaChaPolyKey
import aead.XChaChaPolyKey
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.adapters.MultiRoleWrapper
import app.font.ColorUtils2
import app.valnofen.android.network.API
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.google.crypto.tink.Key
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.ParametersParser
import com.google.crypto.tink.internal.ParametersSerializer
import com.google.crypto.tink.j_2
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.SentryUUID
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.exception.SentryHttpClientException
import io.sentry.util.HintUtils
import io.sentry.util.LazyEvaluator
import io.sentry.util.TracingUtils
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import keybuilder.AeadKeyBuilder
import protos.AesEaxKeyProto
import protos.AesGcmKeyProto
import protos.AesGcmSivKeyProto
import protos.ChaCha20Poly1305KeyProto
import protos.OutputPrefixTypeProto
import protos.XChaCha20Poly1305KeyProto
import serialization.ProtoSerializedKey

/**
 * One instance per kind. Only e and run branch on kind; the other callbacks act the same for every
 * instance.
 */
class SentryScopeConfigurer(val kind: Int) : ScopeCallback, SentryOptions.BeforeSendCallback,
    LazyEvaluator.Evaluator<Any>, HintUtils.SentryHintFallback, HintUtils.SentryConsumer<Any?>,
    OnApplyWindowInsetsListener, ParametersSerializer.ParametersSerializationFunction,
    ParametersParser.ParametersParsingFunction, KeySerializer.KeySerializationFunction,
    KeyParser.KeyParsingFunction {
    override fun accept(value: Any?) {
        HintUtils.d(value)
    }

    override fun accept(fallback: Any?, consumer: Class<*>) {
        HintUtils.c(fallback, consumer)
    }

    // kind selects which AEAD key type is parsed
    override fun e(serialization: ProtoSerializedKey): Key {
        // 11 parses AES-EAX, 12 AES-GCM, 13 AES-GCM-SIV and 14 ChaCha20-Poly1305; every other kind
        // parses XChaCha20-Poly1305.
        when (kind) {
            11 -> {
                val access = j_2.a
                // A wrong type URL throws IllegalArgumentException before any parsing, not
                // GeneralSecurityException like the later checks.
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    // Malformed bytes become a GeneralSecurityException whose message names only
                    // the key type.
                    val key = AesEaxKeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // Keys of any version other than 0 are rejected.
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val keySize = key.keyValue.size()
                    // Only 128-, 192- and 256-bit AES keys are accepted.
                    if (keySize != 16 && keySize != 24 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    val ivSize = key.params.ivSize
                    // The IV size comes from the stored key and must be 12 or 16 bytes.
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType as OutputPrefixTypeProto
                    // Matches on enum ordinal, so reordering OutputPrefixTypeProto changes the
                    // mapping. Ordinals 2 and 4 both give the crunchy variant. Ordinal 0 and
                    // anything above 4 throw, and the message shows the proto number, not the
                    // ordinal.
                    val variant = when (outputPrefixType.ordinal) {
                        1 -> AeadVariant.AES_EAX_TINK
                        2, 4 -> AeadVariant.AES_EAX_CRUNCHY
                        3 -> AeadVariant.AES_EAX_NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType.number
                        )
                    }
                    // The tag size is always 16 bytes; only key and IV sizes come from the stored
                    // key.
                    val parameters = AesEaxParams(keySize, ivSize, 16, variant)
                    val builder = AeadKeyBuilder(12)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    builder.keyBytes = MultiRoleWrapper.fromBytes(key.keyValue.toByteArray(), access)
                    builder.idRequirement = serialization.idRequirement
                    return builder.buildAesEaxKey()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            12 -> {
                val access = j_2.a
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    val key = AesGcmKeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val keySize = key.keyValue.size()
                    if (keySize != 16 && keySize != 24 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType as OutputPrefixTypeProto
                    val variant = when (outputPrefixType.ordinal) {
                        1 -> AeadVariant.AES_GCM_TINK
                        2, 4 -> AeadVariant.AES_GCM_CRUNCHY
                        3 -> AeadVariant.AES_GCM_NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType.number
                        )
                    }
                    // The IV is always 12 bytes and the tag 16; GCM keys carry no IV size here.
                    val parameters = AesGcmParams(keySize, 12, 16, variant)
                    val builder = AeadKeyBuilder(13)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    builder.keyBytes = MultiRoleWrapper.fromBytes(key.keyValue.toByteArray(), access)
                    builder.idRequirement = serialization.idRequirement
                    return builder.buildAesGcmKey()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            13 -> {
                val access = j_2.a
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
                }
                try {
                    val key = AesGcmSivKeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val keySize = key.keyValue.size()
                    // AES-GCM-SIV accepts only 16- or 32-byte keys, so the 24-byte keys allowed
                    // for EAX and GCM are rejected.
                    if (keySize != 16 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType as OutputPrefixTypeProto
                    val variant = when (outputPrefixType.ordinal) {
                        1 -> AeadVariant.AES_GCM_SIV_TINK
                        2, 4 -> AeadVariant.AES_GCM_SIV_CRUNCHY
                        3 -> AeadVariant.AES_GCM_SIV_NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType.number
                        )
                    }
                    // Only key size and variant are set; IV and tag sizes are not passed in.
                    val parameters = AesGcmSivParams(keySize, variant)
                    val builder = AeadKeyBuilder(14)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    builder.keyBytes = MultiRoleWrapper.fromBytes(key.keyValue.toByteArray(), access)
                    builder.idRequirement = serialization.idRequirement
                    return builder.buildAesGcmSivKey()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            14 -> {
                val access = j_2.a
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val key = ChaCha20Poly1305KeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // No key length check happens before this point; the raw key bytes go straight
                    // to ChaChaPolyKey.create.
                    val outputPrefixType = serialization.outputPrefixType as OutputPrefixTypeProto
                    val variant = when (outputPrefixType.ordinal) {
                        1 -> AeadVariant.CHACHA_TINK
                        2, 4 -> AeadVariant.CHACHA_CRUNCHY
                        3 -> AeadVariant.CHACHA_NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType.number
                        )
                    }
                    return ChaChaPolyKey.create(
                        variant,
                        MultiRoleWrapper.fromBytes(key.keyValue.toByteArray(), access),
                        serialization.idRequirement
                    )
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            else -> {
                val access = j_2.a
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val key = XChaCha20Poly1305KeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // No key length check happens before this point; the raw key bytes go straight
                    // to XChaChaPolyKey.create.
                    val outputPrefixType = serialization.outputPrefixType as OutputPrefixTypeProto
                    val variant = when (outputPrefixType.ordinal) {
                        1 -> AeadVariant.XCHACHA_TINK
                        2, 4 -> AeadVariant.XCHACHA_CRUNCHY
                        3 -> AeadVariant.XCHACHA_NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType.number
                        )
                    }
                    return XChaChaPolyKey.create(
                        variant,
                        MultiRoleWrapper.fromBytes(key.keyValue.toByteArray(), access),
                        serialization.idRequirement
                    )
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
        }
    }

    /**
     * Each call produces a new Sentry ID.
     */
    override fun evaluate(): Any = SentryUUID.generateSentryId()

    // Drops events caused by HTTP client errors
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent? {
        val throwable = event.throwable
        // Checks only the throwable and its direct cause; causes nested deeper are not inspected.
        if (throwable !is SentryHttpClientException && throwable?.cause !is SentryHttpClientException) {
            val exceptions = event.exceptions
            // With no exception entries to check, the event is kept.
            if (exceptions.isNullOrEmpty()) {
                return event
            }
            for (exception in exceptions) {
                // Entries are matched by type name and by message prefix, so a renamed exception
                // or reworded message is no longer filtered.
                if (exception.type == "SentryHttpClientException") {
                    // Returning null drops the event.
                    return null
                }
                val value = exception.value
                if (value != null && value.startsWith("HTTP Client Error with status code")) {
                    return null
                }
            }
            return event
        }
        return null
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        var top = insets.top
        // Top padding is zero because the top inset is handed to the color utilities instead.
        view.setPadding(insets.left, 0, insets.right, insets.bottom)
        // Fallback height when no top inset is reported
        if (top == 0) {
            top = 140
        }
        // The fallback applies only to the stored top value; the bottom value and the padding use
        // the raw insets.
        ColorUtils2.setTopInset(top)
        val bottom = insets.bottom
        ColorUtils2.bottomInset = bottom
        AMSColorUtils.setNavigationHeight(bottom)
        AMSColorUtils.setTitleHeight(top)
        // The insets are consumed, so child views do not receive them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun run(scope: IScope) {
        when (kind) {
            0 -> {
                // Client ID and code version are set both as tags and as the "App Info" context.
                scope.setTag("AMSClientID", API.AMS_CLIENT_ID)
                scope.setTag("Code-Version", API.APP_CODE_VERSION)
                scope.setContexts(
                    "App Info",
                    mapOf(
                        "AMSClientID" to API.AMS_CLIENT_ID,
                        "Code-Version" to API.APP_CODE_VERSION
                    )
                )
            }
            // Kind 1, which SentryInitializer uses for beforeSend, takes the last branch here,
            // like every kind other than 0 and 2.
            2 -> SessionCaptureStrategy.c(scope)
            else -> TracingUtils.f(scope)
        }
    }
}
