/*
 * Holds four untyped slots whose meaning depends on the constructor used and the methods called
 * afterwards, and each method casts the slots to the types it needs. Mode 6 and the
 * SerializationRegistry copy constructor fill all four slots with maps that the four register
 * methods check and add to. Any other mode pairs a reference map in second with a ReferenceQueue
 * in third, and activate and deactivate use that pair under the object lock. addPrimitive needs a
 * ConcurrentHashMap in second and keeps the primary entry in third, while build reads the slots as
 * key size, tag size, hash type and variant. get reads all four slots as providers, and the
 * billing callbacks pass the slots on to the main thread.
 */
@file:Suppress("UNCHECKED_CAST")

package app.functions

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.bumptech.glide.load.engine.b_2
import com.bumptech.glide.load.engine.s_2
import com.bumptech.glide.load.engine.x_2
import com.bumptech.glide.load.engine.y_2
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Provider
import proto.KeyStatusType
import proto.KeysetKey
import proto.OutputPrefixType
import scheduling.WorkInitializer
import serialization.KeyParser
import serialization.KeySerializer
import serialization.MutableSerializationRegistry
import serialization.ParametersParser
import serialization.ParametersSerializer
import serialization.ParserIndex
import serialization.ProtoKeySerialization
import serialization.ProtoParametersSerialization
import serialization.SerializationRegistry
import serialization.SerializerIndex
import tasks.IndexedRunnable

// 合并了原语集合构建、MAC 参数构建、活动资源跟踪、序列化注册等多种用途的类，
// 四个字段随用途保存不同的对象。
class PrimitiveRegistry : Factory<Any>, BillingClientStateListener {
    /**
     * The key-parser map, the reference map, the primitive map, the tag size or a provider,
     * depending on which methods use the instance.
     */
    @JvmField
    var second: Any? = null

    /**
     * The parameters-serializer map, the ReferenceQueue, the primary entry or the hash type,
     * depending on use.
     */
    @JvmField
    var third: Any? = null

    @JvmField
    var first: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Stores the slots exactly as given; build, get and the billing callbacks rely on the caller
     * having put the right types in each position.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Mode 6 creates four empty maps for the register methods; any other value sets up the
     * reference map and the queue and leaves fourth null, so deactivate needs fourth assigned
     * before it runs.
     */
    constructor(mode: Int) {
        when (mode) {
            6 -> {
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
                fourth = HashMap<Any?, Any?>()
            }

            else -> {
                val executor: Executor =
                    Executors.newSingleThreadExecutor(com.bumptech.glide.load.engine.a_2(0))
                second = HashMap<Any?, Any?>()
                third = ReferenceQueue<Any?>()
                first = executor
                // The task starts only after first, second and third are assigned, so it sees the
                // map and the queue already in place.
                executor.execute(IndexedRunnable(this, 4))
            }
        }
    }

    /**
     * Each map is copied into a new HashMap, so registrations made here leave the source
     * registry's maps unchanged.
     */
    constructor(registry: SerializationRegistry) {
        first = HashMap(registry.keySerializerMap)
        second = HashMap(registry.keyParserMap)
        third = HashMap(registry.parametersSerializerMap)
        fourth = HashMap(registry.parametersParserMap)
    }

    /**
     * Leaves every slot null; addPrimitive then throws IllegalStateException and build reports the
     * missing key size.
     */
    constructor()

    /**
     * Posts to the main looper, so the work built from the result and all four slots runs on the
     * main thread, whatever thread delivered the callback.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Handler(Looper.getMainLooper()).post(
            androidx.work.impl.e(
                billingResult,
                first as com.android.billingclient.api.c?,
                second as String?,
                third as String?,
                fourth as Function1<*, *>?
            )
        )
    }

    /**
     * Only fourth and third are handed on; the slots in first and second are not used here.
     */
    override fun onBillingServiceDisconnected() {
        Handler(Looper.getMainLooper()).post(
            io.sentry.cache.f(8, fourth as Function1<*, *>?, third as String?)
        )
    }

    /**
     * Keeps at most one reference per key in second; a replaced reference has its c field nulled
     * and is cleared, so it no longer holds the resource.
     */
    @Synchronized
    fun activate(key: x_2, resource: y_2) {
        val reference = b_2(key, resource, third as ReferenceQueue<Any?>?)
        val previous = (second as HashMap<Any?, Any?>).put(key, reference) as b_2?
        if (previous != null) {
            previous.c = null
            previous.clear()
        }
    }

    @Throws(GeneralSecurityException::class)
    fun addPrimitive(
        fullPrimitive: Any?,
        primitive: Any?,
        key: KeysetKey,
        isPrimary: Boolean
    ) {
        // A null second counts as the built state, so no entries can be added after it.
        if ((second as ConcurrentHashMap<*, *>?) == null) {
            throw IllegalStateException("addPrimitive cannot be called after build")
        }
        if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        }
        if (key.getStatus() !== KeyStatusType.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }

        val primitives = second as ConcurrentHashMap<Any, Any>
        val keyId: Int? = key.getKeyId()
        // RAW 前缀类型的密钥不带 ID 要求
        val idRequirement = if (key.getOutputPrefixType() === OutputPrefixType.RAW) null else keyId
        // Parses the key data through the global registry, passing the ID requirement chosen
        // above; any parse failure propagates as GeneralSecurityException.
        val v = MutableSerializationRegistry.globalInstance.parseKey(
            ProtoKeySerialization.create(
                key.getKeyData().getTypeUrl(),
                key.getKeyData().getValue(),
                key.getKeyData().getKeyMaterialType(),
                key.getOutputPrefixType(),
                idRequirement
            )
        )
        // 按输出前缀类型的序号生成条目前缀
        val responsePrefix: ByteArray = when (key.getOutputPrefixType().ordinal) {
            // ByteBuffer writes big-endian, so ordinal 1 with key id 7 gives the five bytes 01 00
            // 00 00 07.
            1 -> ByteBuffer.allocate(5).put(1.toByte()).putInt(key.getKeyId()).array()
            2 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.getKeyId()).array()
            // Ordinal 3 reuses a shared constant instead of building a new array; ordinals 2 and 4
            // both use the 0 marker byte, and ordinal 0 falls to the exception.
            3 -> com.google.crypto.tink.a_2.a
            4 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.getKeyId()).array()
            else -> throw GeneralSecurityException("unknown output prefix type")
        }
        val dataEntry = com.google.crypto.tink.h_2(
            fullPrimitive,
            primitive,
            responsePrefix,
            key.getStatus(),
            key.getOutputPrefixType(),
            key.getKeyId(),
            key.getKeyData().getTypeUrl(),
            v
        )
        val arrayList = ArrayList<Any?>()
        arrayList.add(dataEntry)
        // The identifier is built from a copy of the entry's c array, so later writes to that
        // array cannot change the map key.
        val identifier = com.google.crypto.tink.i(dataEntry.c?.copyOf())
        // put returns the list that was replaced; if one existed, the map is rewritten with old
        // plus new, so two keys with the same identifier end as [first entry, second entry].
        val oldPrimitives = primitives.put(
            identifier,
            Collections.unmodifiableList(arrayList)
        ) as List<*>?
        // 已有相同前缀的条目时，把新条目追加到原列表之后
        if (oldPrimitives != null) {
            val newPrimitives = ArrayList<Any?>()
            newPrimitives.addAll(oldPrimitives)
            newPrimitives.add(dataEntry)
            primitives[identifier] = Collections.unmodifiableList(newPrimitives)
        }

        // Only one entry may be primary; it is kept in third, and a second primary throws
        // IllegalStateException.
        if (isPrimary) {
            if (third != null) {
                throw IllegalStateException("you cannot set two primary primitives")
            }
            third = dataEntry
        }
    }

    /**
     * Checks that all four values are set, then requires a key size of at least 16 and a tag size
     * of at least 10 and at most the hash length; SHA256 with tag 32 passes, while tag 33 throws.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): MacParameters {
        val keySize = first as Int?
        if (keySize == null) {
            throw GeneralSecurityException("key size is not set")
        }
        if ((second as Int?) == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        if ((third as ParameterOption?) == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        if ((fourth as ParameterOption?) == null) {
            throw GeneralSecurityException("variant is not set")
        }
        if (keySize < 16) {
            throw InvalidAlgorithmParameterException(
                "Invalid key size in bytes %d; must be at least 16 bytes".format(keySize)
            )
        }

        val tagSize = second as Int
        val hashType = third as ParameterOption
        if (tagSize < 10) {
            throw GeneralSecurityException("Invalid tag size in bytes %d; must be at least 10 bytes".format(tagSize))
        }
        // 按哈希类型检查标签大小上限
        if (hashType === ParameterOption.SHA1) {
            if (tagSize > 20) {
                throw GeneralSecurityException(
                    "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1".format(tagSize)
                )
            }
        } else if (hashType === ParameterOption.SHA224) {
            if (tagSize > 28) {
                throw GeneralSecurityException(
                    "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224".format(tagSize)
                )
            }
        } else if (hashType === ParameterOption.SHA256) {
            if (tagSize > 32) {
                throw GeneralSecurityException(
                    "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256".format(tagSize)
                )
            }
        } else if (hashType === ParameterOption.SHA384) {
            if (tagSize > 48) {
                throw GeneralSecurityException(
                    "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384".format(tagSize)
                )
            }
        } else {
            if (hashType !== ParameterOption.SHA512) {
                throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
            }
            if (tagSize > 64) {
                throw GeneralSecurityException(
                    "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512".format(tagSize)
                )
            }
        }
        // The constructor takes the variant in fourth before the hash type in third.
        return MacParameters(
            first as Int?,
            second as Int?,
            fourth as ParameterOption?,
            third as ParameterOption?
        )
    }

    /**
     * The map removal and the reads of b and c happen under the lock, but the call on fourth runs
     * after the lock is released; a false b or a null c returns without calling fourth.
     */
    fun deactivate(reference: b_2) {
        val resource = synchronized(this) {
            (second as HashMap<Any?, Any?>).remove(reference.a)
            if (!reference.b) {
                return
            }
            reference.c ?: return
        }
        val engineResource = y_2(resource, true, false, reference.a, fourth as s_2)
        (fourth as s_2).e(reference.a, engineResource)
    }

    /**
     * Keyed by the proto key serialization class and the parser's object identifier; registering
     * an equal parser again changes nothing, and an unequal one throws.
     */
    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: KeyParser) {
        val index = ParserIndex(ProtoKeySerialization::class.java, parser.objectIdentifier)
        val parsers = second as HashMap<Any?, Any?>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as KeyParser
            // Equality is checked in both directions, so a mismatch on either side rejects the
            // registration.
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $index")
            }
        } else {
            parsers[index] = parser
        }
    }

    /**
     * Resolves all four providers on every call, so each call builds a new WorkInitializer from
     * whatever the providers return at that moment.
     */
    override fun get(): Any {
        val executor = (first as Provider<*>).get() as Executor
        val store = (second as Provider<*>).get() as EventStore
        val scheduler = (third as SchedulerProvider).get() as WorkScheduler
        val guard = (fourth as Provider<*>).get() as SynchronizationGuard
        return WorkInitializer(executor, store, scheduler, guard)
    }

    /**
     * Same rule as registerKeyParser, keyed by the key class and uses the key serializer map in
     * first.
     */
    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: KeySerializer) {
        val index = SerializerIndex(serializer.keyClass, ProtoKeySerialization::class.java)
        val serializers = first as HashMap<Any?, Any?>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as KeySerializer
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
        } else {
            serializers[index] = serializer
        }
    }

    /**
     * Same rule as registerKeyParser, for parameters parsers stored in fourth.
     */
    @Throws(GeneralSecurityException::class)
    fun registerParametersParser(parser: ParametersParser) {
        val index = ParserIndex(ProtoParametersSerialization::class.java, parser.objectIdentifier)
        val parsers = fourth as HashMap<Any?, Any?>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as ParametersParser
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $index")
            }
        } else {
            parsers[index] = parser
        }
    }

    /**
     * Same rule again, for parameters serializers stored in third and keyed by the parameters
     * class.
     */
    @Throws(GeneralSecurityException::class)
    fun registerParametersSerializer(serializer: ParametersSerializer) {
        val index = SerializerIndex(serializer.parametersClass, ProtoParametersSerialization::class.java)
        val serializers = third as HashMap<Any?, Any?>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as ParametersSerializer
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
        } else {
            serializers[index] = serializer
        }
    }
}
