/*
 * Bundles several callback roles in one class whose only state is kind. As a Tink key parsing
 * function it turns serialized AES-EAX, AES-GCM, AES-GCM-SIV, ChaCha20-Poly1305 or
 * XChaCha20-Poly1305 keys into Tink key objects after checking type URL, version, sizes and output
 * prefix. As a Sentry beforeSend callback it drops events caused by HTTP client errors. As a scope
 * callback it sets client tags, clears the replay id or installs a new propagation context. It
 * also passes system bar insets to ColorUtils2 and AMSColorUtils and creates new Sentry ids.
 */
package app.provider

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.font.ColorUtils2
import app.valnofen.android.network.API
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.google.crypto.tink.Key
import com.google.crypto.tink.ProtoKeySerialization as ProtoSerializedKey
import com.google.crypto.tink.ProtoKeySerialization.OutputPrefixType
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.aead.AesEaxKey
import com.google.crypto.tink.aead.AesEaxParameters
import com.google.crypto.tink.aead.AesGcmKey
import com.google.crypto.tink.aead.AesGcmParameters
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.aead.ChaCha20Poly1305Key as ChaChaPolyKey
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters
import com.google.crypto.tink.aead.XChaCha20Poly1305Key as XChaChaPolyKey
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.proto.AesEaxKey as AesEaxKeyProto
import com.google.crypto.tink.proto.AesGcmKey as AesGcmKeyProto
import com.google.crypto.tink.proto.AesGcmSivKey as AesGcmSivKeyProto
import com.google.crypto.tink.proto.ChaCha20Poly1305Key as ChaCha20Poly1305KeyProto
import com.google.crypto.tink.proto.XChaCha20Poly1305Key as XChaCha20Poly1305KeyProto
import com.google.crypto.tink.util.SecretBytes
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.ScopeCallback
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.SentryUUID
import io.sentry.exception.SentryHttpClientException
import io.sentry.protocol.SentryId
import io.sentry.util.HintUtils
import io.sentry.util.LazyEvaluator
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

/**
 * One instance per kind. Only parseKey and run branch on kind; the other callbacks act the same for every
 * instance.
 */
class SentryScopeConfigurer(val kind: Int) : ScopeCallback, SentryOptions.BeforeSendCallback,
    LazyEvaluator.Evaluator<Any>, HintUtils.SentryHintFallback, HintUtils.SentryConsumer<Any?>,
    OnApplyWindowInsetsListener, KeyParser.KeyParsingFunction {
    // Both hint callbacks do nothing, like Sentry's default consumer and fallback.
    override fun accept(value: Any) = Unit

    override fun accept(fallback: Any?, consumer: Class<*>) = Unit

    // kind selects which AEAD key type is parsed
    override fun parseKey(serialization: ProtoSerializedKey, keyAccess: SecretKeyAccess?): Key {
        // Kinds 11 to 14 pick EAX, GCM, GCM-SIV and ChaCha20-Poly1305 in that order.
        when (kind) {
            11 -> {
                // requireAccess fails when keyAccess is null, so no key bytes are read without
                // secret access; every branch starts this way and then checks the type URL.
                val access = SecretKeyAccess.requireAccess(keyAccess)
                // A wrong type URL throws IllegalArgumentException, not GeneralSecurityException,
                // so a caller that catches only the latter lets it through; the other branches
                // behave the same.
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    // value is cast to the shaded ByteString, and a value of any other type throws
                    // ClassCastException, which the catch below does not cover. The catch only
                    // turns InvalidProtocolBufferException from parseFrom into
                    // GeneralSecurityException; the version, size and prefix errors thrown inside
                    // this try pass out unchanged.
                    val key = AesEaxKeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // Only proto version 0 is understood, and any other version is refused before
                    // key bytes or parameters are read.
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // size() is the byte length of the stored key: a 32-byte key passes as
                    // AES-256, while a 20-byte key throws InvalidAlgorithmParameterException with
                    // 20 in the message.
                    val keySize = key.keyValue.size()
                    if (keySize != 16 && keySize != 24 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    // The IV size comes from the key's stored parameters; 12 and 16 pass, so a
                    // stored 8 is rejected here with GeneralSecurityException.
                    val ivSize = key.params.ivSize
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType
                    // LEGACY and CRUNCHY both give the crunchy variant; any other prefix type
                    // throws.
                    val variant = when (outputPrefixType) {
                        OutputPrefixType.TINK -> AesEaxParameters.Variant.TINK
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> AesEaxParameters.Variant.CRUNCHY
                        OutputPrefixType.RAW -> AesEaxParameters.Variant.NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType
                        )
                    }
                    // Key and IV sizes come from the proto, while the tag size is always set to 16
                    // bytes.
                    val parameters = AesEaxParameters.builder().setKeySizeBytes(keySize).setIvSizeBytes(ivSize).setTagSizeBytes(16).setVariant(variant).build()
                    // The key joins these parameters with the key bytes under the caller's access
                    // and the id requirement taken from the serialization.
                    return AesEaxKey.builder()
                        .setParameters(parameters)
                        .setKeyBytes(SecretBytes.copyFrom(key.keyValue.toByteArray(), access))
                        .setIdRequirement(serialization.idRequirementOrNull)
                        .build()
                } catch (e: InvalidProtocolBufferException) {
                    // The protobuf exception is not attached as cause, so only this message
                    // reaches the caller.
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            12 -> {
                val access = SecretKeyAccess.requireAccess(keyAccess)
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
                    // Same key size rule as EAX: 16, 24 or 32 bytes.
                    val keySize = key.keyValue.size()
                    if (keySize != 16 && keySize != 24 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType
                    val variant = when (outputPrefixType) {
                        OutputPrefixType.TINK -> AesGcmParameters.Variant.TINK
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> AesGcmParameters.Variant.CRUNCHY
                        OutputPrefixType.RAW -> AesGcmParameters.Variant.NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType
                        )
                    }
                    // Unlike the EAX branch, no IV size is read from the proto: every GCM key gets
                    // a 12-byte IV and a 16-byte tag.
                    val parameters = AesGcmParameters.builder().setKeySizeBytes(keySize).setIvSizeBytes(12).setTagSizeBytes(16).setVariant(variant).build()
                    return AesGcmKey.builder()
                        .setParameters(parameters)
                        .setKeyBytes(SecretBytes.copyFrom(key.keyValue.toByteArray(), access))
                        .setIdRequirement(serialization.idRequirementOrNull)
                        .build()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            13 -> {
                val access = SecretKeyAccess.requireAccess(keyAccess)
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
                    // GCM-SIV takes only 16- or 32-byte keys, so a 24-byte key that the EAX and
                    // GCM branches accept throws here.
                    if (keySize != 16 && keySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                keySize
                            )
                        )
                    }
                    val outputPrefixType = serialization.outputPrefixType
                    // For example a TINK serialization gives the TINK variant and a RAW one
                    // NO_PREFIX, as in every branch.
                    val variant = when (outputPrefixType) {
                        OutputPrefixType.TINK -> AesGcmSivParameters.Variant.TINK
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> AesGcmSivParameters.Variant.CRUNCHY
                        OutputPrefixType.RAW -> AesGcmSivParameters.Variant.NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType
                        )
                    }
                    // Only key size and variant are set; no IV or tag size is passed to this
                    // builder.
                    val parameters = AesGcmSivParameters.builder().setKeySizeBytes(keySize).setVariant(variant).build()
                    return AesGcmSivKey.builder()
                        .setParameters(parameters)
                        .setKeyBytes(SecretBytes.copyFrom(key.keyValue.toByteArray(), access))
                        .setIdRequirement(serialization.idRequirementOrNull)
                        .build()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            14 -> {
                val access = SecretKeyAccess.requireAccess(keyAccess)
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val key = ChaCha20Poly1305KeyProto.parseFrom(
                        serialization.value as ByteString,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // This branch checks no key length; the bytes go to create without a size test
                    // here.
                    if (key.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val outputPrefixType = serialization.outputPrefixType
                    val variant = when (outputPrefixType) {
                        OutputPrefixType.TINK -> ChaCha20Poly1305Parameters.Variant.TINK
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> ChaCha20Poly1305Parameters.Variant.CRUNCHY
                        OutputPrefixType.RAW -> ChaCha20Poly1305Parameters.Variant.NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType
                        )
                    }
                    // create takes variant, key bytes and id requirement directly, with no
                    // parameters object built first.
                    return ChaChaPolyKey.create(
                        variant,
                        SecretBytes.copyFrom(key.keyValue.toByteArray(), access),
                        serialization.idRequirementOrNull
                    )
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            else -> {
                // Every other kind, 0, 1 and 15 included, lands here; it mirrors the
                // ChaCha20-Poly1305 branch but with the XChaCha20-Poly1305 type URL and proto.
                val access = SecretKeyAccess.requireAccess(keyAccess)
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
                    val outputPrefixType = serialization.outputPrefixType
                    val variant = when (outputPrefixType) {
                        OutputPrefixType.TINK -> XChaCha20Poly1305Parameters.Variant.TINK
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> XChaCha20Poly1305Parameters.Variant.CRUNCHY
                        OutputPrefixType.RAW -> XChaCha20Poly1305Parameters.Variant.NO_PREFIX
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + outputPrefixType
                        )
                    }
                    return XChaChaPolyKey.create(
                        variant,
                        SecretBytes.copyFrom(key.keyValue.toByteArray(), access),
                        serialization.idRequirementOrNull
                    )
                } catch (e: InvalidProtocolBufferException) {
                    // As in the other branches, a parse failure surfaces with only this message
                    // and no cause.
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
        }
    }

    /**
     * Each call makes a new id; handed to a LazyEvaluator, this runs only when the lazy value is
     * requested.
     */
    override fun evaluate(): Any = SentryUUID.generateSentryId()

    // Drops events caused by HTTP client errors
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent? {
        // Returning null from beforeSend discards the event; a kept event is returned as it came,
        // unmodified.
        val throwable = event.throwable
        // Only the throwable and its direct cause are checked, not deeper causes; a null throwable
        // passes both tests and goes on to the exception list, since null is not a
        // SentryHttpClientException.
        if (throwable !is SentryHttpClientException && throwable?.cause !is SentryHttpClientException) {
            val exceptions = event.exceptions
            // An event with a null or empty exception list is kept.
            if (exceptions.isNullOrEmpty()) {
                return event
            }
            // One matching entry drops the whole event. The type is compared as an exact string
            // and the value as a case-sensitive prefix, so an IOException entry whose value starts
            // with "HTTP Client Error with status code" is dropped, while one with those words
            // later in its message is kept.
            for (exception in exceptions) {
                if (exception.type == "SentryHttpClientException") {
                    return null
                }
                val value = exception.value
                if (value != null && value.startsWith("HTTP Client Error with status code")) {
                    return null
                }
            }
            return event
        }
        // Reached when the throwable or its direct cause is a SentryHttpClientException.
        return null
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Only system bar insets are read; cutout and IME insets play no part.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        var top = insets.top
        // The top inset is not applied as padding; left, right and bottom are, and the top value
        // is only passed on below.
        view.setPadding(insets.left, 0, insets.right, insets.bottom)
        // Fallback height when no top inset is reported
        if (top == 0) {
            top = 140
        }
        // The adjusted top goes to ColorUtils2 and as title height to AMSColorUtils; with a
        // reported top of 0 both receive 140, while a bottom of 0 is passed on as 0 since it has
        // no fallback.
        ColorUtils2.setTopInset(top)
        val bottom = insets.bottom
        ColorUtils2.bottomInset = bottom
        AMSColorUtils.setNavigationHeight(bottom)
        AMSColorUtils.setTitleHeight(top)
        // Returning CONSUMED leaves no insets for views that would receive them after this
        // listener.
        return WindowInsetsCompat.CONSUMED
    }

    override fun run(scope: IScope) {
        when (kind) {
            0 -> {
                // Both API values are written as tags and again inside one context named App Info,
                // read from API on each call.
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
            // 2 clears the replay id, as a stopped session replay does; the rest start a new trace.
            2 -> scope.replayId = SentryId.EMPTY_ID
            else -> scope.withPropagationContext { scope.propagationContext = PropagationContext() }
        }
    }
}
