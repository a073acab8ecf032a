/*
 * Collects stateless helpers that fall into three groups. Some wire Compose composers and layout
 * nodes, one registers OneSignal services, and the rest are small arithmetic helpers and string
 * builders. The file-level suppression lets updateNode reach Compose members that are not normally
 * visible outside the library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package compose.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Constraints
import com.onesignal.common.services.ServiceBuilder
import kotlin.math.sin

object ComposeUiHelper {
    @JvmStatic
    fun runInGroup(i: Int, function: (SkippableUpdater<*>, Composer, Int) -> Unit, updater: SkippableUpdater<*>, composer: Composer, i1: Int) {
        function(updater, composer, i)
        composer.startReplaceableGroup(i1)
    }

    @JvmStatic
    fun registerProviders(builder: ServiceBuilder, c1: Class<*>, c2: Class<*>, c3: Class<*>, c4: Class<*>) {
        builder.register(c1).provides(c2)
        builder.register(c3).provides(c4)
    }

    @JvmStatic
    fun invokeWithTraceCheck(composer: Composer, i: Int, function: (Composer, Int) -> Unit): Boolean {
        function(composer, i)
        return isTraceInProgress()
    }

    // 1 到 3 返回 false，4 和 5 返回 true，其他值抛出异常
    @JvmStatic
    fun isValidOption(i: Int): Boolean {
        if (i != 1 && i != 2 && i != 3) {
            if (i != 4) {
                if (i != 5) {
                    throw NullPointerException()
                }
                return true
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun sinWithOffset(d: Double, d1: Double, d2: Double): Double {
        return sin(d) * d1 + d2
    }

    @JvmStatic
    fun lerpScaled(f: Float, f1: Float, f2: Float, f3: Float): Float {
        return (f - f1) * f2 + f3
    }

    @JvmStatic
    fun measureAndAdd(measurable: Measurable, l: Long, list: ArrayList<Placeable>, i: Int, i1: Int): Int {
        val placeable = measurable.measure(Constraints(l))
        list.add(placeable)
        return i + i1
    }

    @JvmStatic
    fun getFromEnd(i: Int, list: List<Any?>): Any? {
        val index = list.size - i
        return list[index]
    }

    @JvmStatic
    fun appendCharAndCheck(c1: Char, s: String, builder: StringBuilder): String {
        builder.append(c1)
        return builder.toString()
    }

    @JvmStatic
    fun concatWithNumbers(i: Int, i1: Int, s: String, s1: String, s2: String): String {
        return "$s$i$s1$i1$s2"
    }

    @JvmStatic
    fun concatNumber(i: Int, s: String): String {
        return s + i
    }

    @JvmStatic
    fun concatNumberAndSuffix(i: Int, s: String, s1: String): String {
        return s + i + s1
    }

    @JvmStatic
    fun appendLongAndString(l: Long, s: String, builder: StringBuilder): String {
        builder.append(l)
        builder.append(s)
        return builder.toString()
    }

    @JvmStatic
    fun concatMixed(s: String, i: Int, s1: String, i1: Int, c1: Char): String {
        return "$s$i$s1$i1$c1"
    }

    @JvmStatic
    fun concatLong(s: String, l: Long): String {
        return s + l.toString()
    }

    @JvmStatic
    fun concatTwo(s: String, s1: String): String {
        return s + s1
    }

    @JvmStatic
    fun concatThree(s: String, s1: String, s2: String): String {
        return s + s1 + s2
    }

    @JvmStatic
    fun appendFloatAndChar(builder: StringBuilder, f: Float, c1: Char): String {
        builder.append(f)
        builder.append(c1)
        return builder.toString()
    }

    @JvmStatic
    fun appendBooleanAndChar(builder: StringBuilder, z: Boolean, c1: Char): String {
        builder.append(z)
        builder.append(c1)
        return builder.toString()
    }

    @JvmStatic
    fun buildWithNumbers(i: Int, i1: Int, s: String, s1: String, s2: String): StringBuilder {
        return StringBuilder(s).append(i).append(s1).append(i1).append(s2)
    }

    @JvmStatic
    fun buildWithNumber(i: Int, s: String, s1: String): StringBuilder {
        return StringBuilder().append(s).append(i).append(s1)
    }

    @JvmStatic
    fun buildCheckedCharSeq(sequence: CharSequence, s: String, sequence1: CharSequence, s1: String, sequence2: CharSequence): StringBuilder {
        return StringBuilder().append(sequence2)
    }

    @JvmStatic
    fun buildCheckedFunction(sequence: CharSequence, s: String, function: (Any) -> Unit, s1: String, sequence1: CharSequence): StringBuilder {
        return StringBuilder().append(sequence1)
    }

    @JvmStatic
    fun buildCheckedLambda(sequence: CharSequence, s: String, function: (Composer, Int) -> Unit, s1: String, sequence1: CharSequence): StringBuilder {
        return StringBuilder().append(sequence1)
    }

    @JvmStatic
    fun concatPair(s: String, s1: String): StringBuilder {
        return StringBuilder().append(s).append(s1)
    }

    @JvmStatic
    fun concatTriple(s: String, s1: String, s2: String): StringBuilder {
        return StringBuilder().append(s).append(s1).append(s2)
    }

    @JvmStatic
    internal fun updateNode(companion: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, composer1: Composer, map: CompositionLocalMap): ComposeUiNode.(Int) -> Unit {
        Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer1).set(map, companion.SetResolvedCompositionLocals)
        return companion.SetCompositeKeyHash
    }

    @JvmStatic
    fun invokeWithSum(i: Int, i1: Int, function: (Int) -> Unit) {
        function(i + i1)
    }

    @JvmStatic
    fun rememberAndApply(i: Int, composer: Composer, i1: Int, function: (Any?, Any?) -> Unit) {
        composer.updateRememberedValue(Integer.valueOf(i))
        composer.apply(i1, function)
    }
}
