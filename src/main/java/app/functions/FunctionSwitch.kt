/*
 * Implements many single-method interfaces from Compose, Tink, Firebase, Material, Coil,
 * WorkManager and other libraries in one class, with the constructor's type integer choosing where
 * each method forwards. Most methods are a when over type that hands the argument straight to a
 * static helper, so one instance satisfies several interfaces but only the branch matching its
 * type matters. The two key methods do real work. e parses a serialized AES-CMAC or HMAC key into
 * a key object through builders, wrapping the raw bytes with MultiRoleWrapper.fromBytes. d turns
 * such a key object into a MAC primitive, but only after a check that throws when it fails. The
 * inset listener writes the system bar top height into shared static color utilities.
 */
package app.functions

import android.content.Context
import android.text.Editable
import android.view.View

import androidx.arch.core.util.Function
import androidx.compose.foundation.gestures.snapping.SnapPositionInLayout
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.work.impl.model.WorkSpec

import app.adapters.MultiRoleWrapper
import app.font.ColorUtils2

import coil.EventListener
import coil.request.ImageRequest

import com.obvomex.baselibrary.utils.AMSColorUtils
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.google.android.material.textfield.TextInputLayout
import com.google.crypto.tink.internal.KeyParser.KeyParsingFunction
import com.google.crypto.tink.internal.PrimitiveConstructor.PrimitiveConstructionFunction
import com.google.crypto.tink.shaded.protobuf.I_2
import com.google.crypto.tink.shaded.protobuf.y_2
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent

import java.security.GeneralSecurityException

import keyproto.CmacKeyProto
import keyproto.HmacKeyProto
import keyproto.PrefixTypeProto

import mac.MacPrimitive

import serialization.SerializedKey

import text.Concat

/**
 * type is fixed at construction. A value with no matching branch falls into each method's else
 * branch, so, for example, type 0 makes apply treat its argument as a
 * MessagingClientEventExtension.
 */
class FunctionSwitch(val type: Int) : PrimitiveConstructionFunction<com.google.crypto.tink.a_2, Any>,
    KeyParsingFunction<SerializedKey>, SnapPositionInLayout, DoubleFunction, VisualTransformation, Interpolator,
    Function<Any?, Any?>, EventListener.Factory, TabConfigurationStrategy, TransportScheduleCallback,
    TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor<Any?>, Transformer<Any?, Any?>,
    Continuation<Any?, Any?>, OnApplyWindowInsetsListener {

    /**
     * A null text counts as length 0, the same as an empty one.
     */
    override fun a(value: Editable?): Int {
        return value?.length ?: 0
    }

    /**
     * Types 17 and 26 go to the WorkSpec and Crashlytics sender helpers. Every other type casts to
     * MessagingClientEventExtension, so an argument of another type fails with ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        return when (type) {
            17 -> WorkSpec.a(o as List<Nothing>)
            26 -> DataTransportCrashlyticsReportSender.a(o as CrashlyticsReport)
            else -> (o as MessagingClientEventExtension).toByteArray()
        }
    }

    /**
     * Exceptions reported here are dropped: nothing is logged or rethrown.
     */
    override fun b(e: Exception?) {
    }

    override fun create(request: ImageRequest): EventListener {
        return EventListener.Factory.c(request)
    }

    /**
     * Type 0 expects a CMAC key object and any other type an HMAC key object. In both branches the
     * check must pass, or GeneralSecurityException is thrown before the primitive is returned.
     */
    @Throws(GeneralSecurityException::class)
    override fun d(keyObject: com.google.crypto.tink.a_2): Any {
        when (type) {
            0 -> {
                val key = keyObject as CmacKeyData
                val primitive = MacPrimitive()
                if (!y_2.a(1)) {
                    throw GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.")
                }
                return primitive
            }
            else -> {
                val key = keyObject as HmacKeyData
                val primitive = MacPrimitive()
                if (!y_2.b(2)) {
                    throw GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.")
                }
                return primitive
            }
        }
    }

    /**
     * Type 1 parses an AES-CMAC key and every other type an HMAC key. Both branches check the type
     * URL, parse the proto, accept only version 0, build parameters, and then build the key from
     * those parameters, the wrapped key bytes and the id requirement.
     */
    @Throws(GeneralSecurityException::class)
    override fun e(serialized: SerializedKey): com.google.crypto.tink.a_2 {
        when (type) {
            1 -> {
                val access = com.google.crypto.tink.j_2.a
                // A wrong type URL throws IllegalArgumentException outside the try, so it reaches
                // the caller unwrapped, unlike the IllegalArgumentException caught below.
                if (serialized.typeUrl != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
                }
                try {
                    val proto = CmacKeyProto.parseFrom(
                        serialized.value as com.google.crypto.tink.shaded.protobuf.k_2,
                        com.google.crypto.tink.shaded.protobuf.u.a(),
                    )
                    // This GeneralSecurityException matches neither catch clause, so it reaches
                    // the caller with its own message.
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The fields are cleared and the default variant is set first, then
                    // overwritten from the proto; setKeySize gets the byte length of the key
                    // value.
                    val paramsBuilder = KeyBuilder(1)
                    paramsBuilder.sizeOrId = null
                    paramsBuilder.tagOrParams = null
                    paramsBuilder.variantOrBytes = KeyVariants.defaultCmacVariant
                    paramsBuilder.setKeySize(proto.getKeyValue().size())
                    val tagSize = proto.getParams().getTagSize()
                    // Tag sizes 10 through 16 pass. For example, 9 or 17 throws with the size
                    // added to the message.
                    if (tagSize < 10 || 16 < tagSize) {
                        throw GeneralSecurityException(Concat.withNumber(tagSize, "Invalid tag size for AesCmacParameters: "))
                    }
                    paramsBuilder.tagOrParams = tagSize
                    // The prefix type of the serialized form picks the variant, replacing the
                    // default set above.
                    paramsBuilder.variantOrBytes = CmacVariantMapper.toVariant(serialized.prefixType as PrefixTypeProto)
                    val params = paramsBuilder.buildParameters()
                    val keyBuilder = KeyBuilder(0)
                    keyBuilder.variantOrBytes = null
                    keyBuilder.sizeOrId = null
                    keyBuilder.tagOrParams = params
                    // The key bytes are wrapped as a kind-2 MultiRoleWrapper, and fromBytes throws
                    // NullPointerException if access is null.
                    keyBuilder.variantOrBytes = MultiRoleWrapper.fromBytes(proto.getKeyValue().g(), access)
                    keyBuilder.sizeOrId = serialized.idRequirement
                    return keyBuilder.buildCmacKey()
                } catch (e: I_2) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                } catch (e: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                }
            }
            else -> {
                val access = com.google.crypto.tink.j_2.a
                // As in the CMAC branch, this IllegalArgumentException is thrown before the try
                // and is not wrapped.
                if (serialized.typeUrl != "type.googleapis.com/google.crypto.tink.HmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
                }
                try {
                    val proto = HmacKeyProto.parseFrom(
                        serialized.value as com.google.crypto.tink.shaded.protobuf.k_2,
                        com.google.crypto.tink.shaded.protobuf.u.a(),
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The tag size goes to the builder as read from the proto, and this branch
                    // also maps the proto hash into hashType.
                    val paramsBuilder = HmacParamsBuilder()
                    paramsBuilder.keySize = null
                    paramsBuilder.tagSize = null
                    paramsBuilder.hashType = null
                    paramsBuilder.variant = KeyVariants.defaultHmacVariant
                    paramsBuilder.keySize = proto.getKeyValue().size()
                    paramsBuilder.tagSize = proto.getParams().getTagSize()
                    paramsBuilder.hashType = HmacEnumMapper.toHashType(proto.getParams().getHash())
                    paramsBuilder.variant = HmacEnumMapper.toVariant(serialized.prefixType as PrefixTypeProto)
                    val params = paramsBuilder.build()
                    val keyBuilder = KeyBuilder(2)
                    keyBuilder.variantOrBytes = null
                    keyBuilder.sizeOrId = null
                    keyBuilder.tagOrParams = params
                    keyBuilder.variantOrBytes = MultiRoleWrapper.fromBytes(proto.getKeyValue().g(), access)
                    keyBuilder.sizeOrId = serialized.idRequirement
                    return keyBuilder.buildHmacKey()
                } catch (e: I_2) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                } catch (e: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                }
            }
        }
    }

    /**
     * Types 22, 23 and 24 each route to a different FirebaseCommonRegistrar helper, and every
     * other type uses a. The Context is passed on even when it is null.
     */
    override fun extract(o: Any?): String {
        val context = o as Context?
        return when (type) {
            22 -> FirebaseCommonRegistrar.c(context)
            23 -> FirebaseCommonRegistrar.b(context)
            24 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }
    }

    override fun filter(text: AnnotatedString): TransformedText = VisualTransformation.Companion.a(text)

    /**
     * Types 10 through 15 each pick a different Transition function, and any other type uses b.
     */
    override fun getInterpolation(x: Float): Float {
        return when (type) {
            10 -> Transition.a(x)
            11 -> Transition.h(x)
            12 -> Transition.f(x)
            13 -> Transition.e(x)
            14 -> Transition.c(x)
            15 -> Transition.g(x)
            else -> Transition.b(x)
        }
    }

    /**
     * Types 6 and 7 use ColorSpaces helpers, and all other types use Rgb.h.
     */
    override fun invoke(p1: Double): Double {
        return when (type) {
            6 -> ColorSpaces.a(p1)
            7 -> ColorSpaces.b(p1)
            else -> Rgb.h(p1)
        }
    }

    /**
     * Only the left and right bar insets become padding. Top and bottom padding are set to 0, and
     * the top height is handed to the color utilities instead.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // A top inset of 0 is replaced by 140, while a nonzero value such as 63 is used as is. The
        // navigation height is always recorded as 0.
        val top = if (bars.top != 0) bars.top else 140
        v.setPadding(bars.left, 0, bars.right, 0)
        ColorUtils2.setTopInset(top)
        ColorUtils2.navigationInset = 0
        AMSColorUtils.setNavigationHeight(0)
        AMSColorUtils.setTitleHeight(top)
        // Returning CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Type 4 uses the Compose snap position helper, and every other type uses the pager helper
     * with the same five arguments.
     */
    override fun position(p0: Int, p1: Int, p2: Int, p3: Int, p4: Int): Int {
        return when (type) {
            4 -> SnapPositionInLayout.Companion.a(p0, p1, p2, p3, p4)
            else -> androidx.compose.foundation.pager.a(p0, p1, p2, p3, p4)
        }
    }

    /**
     * The task goes to FcmBroadcastProcessor.c whatever the type is.
     */
    override fun then(task: Task<Any?>): Any? {
        return FcmBroadcastProcessor.c(task)
    }
}
