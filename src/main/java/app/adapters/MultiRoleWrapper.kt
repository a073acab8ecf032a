/*
 * Packs many small callback and adapter roles into one class. Each constructor stores a single
 * target object and an integer kind, and each overridden method casts target to the one type that
 * method expects and acts on it. Which methods work therefore depends on how the instance was
 * built, and calling a method meant for another role fails on its cast with a ClassCastException.
 * Only f and toString branch on kind. The one-argument constructor picks the target from kind, and
 * the companion factory builds a kind-2 instance around raw key bytes.
 */
package app.adapters

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.util.Log
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.valnofen.android.base.BaseActivity

import bytes.ByteSequence

import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener
import com.obvomex.baselibrary.utils.NetworkViewModel
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.manager.RequestManagerFragment
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.google.android.material.resources.CancelableFontCallback.ApplyFont
import com.google.android.material.shape.ShapeAppearancePathProvider.PathListener
import com.google.android.material.sidesheet.SideSheetBehavior

import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap

import loaders.DelegatingModelLoader
import loaders.LoaderDelegate
import loaders.MultiLoaderFactory
import loaders.SizedCache

import network.ConnectivityCallback

import pool.PooledEntry

import sheet.InsetsEdgeCallback
import sheet.SheetDialog

/**
 * target and kind are set once during construction and never reassigned, so an instance keeps one
 * role for its whole life.
 */
class MultiRoleWrapper : ModelLoaderFactory<Any, Any>, DataRewinder<Any>, ApplyFont, PathListener,
    Encoder<Any>, RequestManagerTreeNode, OnApplyWindowInsetsListener, BottomSheetDualButtonListener {

    /**
     * The single object that every role method casts and works on; its runtime type must match the
     * method being called.
     */
    val target: Any
    /**
     * Read only by f and toString; the other methods ignore it and rely on the runtime type of
     * target alone.
     */
    val kind: Int

    /**
     * The caller must pair kind with a target of the matching type; for example, kind 0 needs
     * another MultiRoleWrapper as target before f is called.
     */
    constructor(target: Any, kind: Int) {
        this.target = target
        this.kind = kind
    }

    /**
     * Registers a network callback for every request type on construction; it is unregistered when
     * the activity is destroyed.
     */
    constructor(activity: BaseActivity, viewModel: NetworkViewModel) { // 3
        target = viewModel
        kind = 3
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The same callback instance is kept in a local, so that exact object can be passed to
        // unregisterNetworkCallback later.
        val callback = ConnectivityCallback(this)
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            callback,
        )
        // Unregistering in onDestroy ties the callback to the activity lifecycle; without it the
        // connectivity service would keep a reference to the callback after the activity is gone.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        })
    }

    /**
     * The list is stored as target under kind 5, and no method in this class branches on kind 5.
     */
    constructor(requestBindings: List<*>, filter: List<*>?) { // 5
        target = requestBindings
        kind = 5
    }

    constructor(loaderFactories: com.bumptech.glide.h_2) { // 6
        // The entries are copied into a new HashMap before wrapping, so later changes to the
        // source map are not seen, and the stored map rejects modification.
        target = Collections.unmodifiableMap(HashMap(loaderFactories.a))
        kind = 6
    }

    /**
     * For example, kind 7 gives the empty ArrayDeque that release pools into, and kind 16 gives a
     * SizedCache of 500. Any other kind, such as 0, gets a nested MultiRoleWrapper(16), which is
     * the target type f casts to for kind 0.
     */
    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            7 -> ArrayDeque<Any>(0)
            15 -> LoaderDelegate(7)
            16 -> SizedCache(500L)
            else -> MultiRoleWrapper(16)
        }
    }

    /**
     * Sets the wrapped ByteBuffer's position back to 0 so the next reader starts from the first
     * byte. The limit is left unchanged, and the same buffer object is returned.
     */
    override fun a(): Any {
        val buffer = target as ByteBuffer
        buffer.position(0)
        return buffer
    }

    override fun b() {
        // no-op
    }

    override fun c(typeface: Typeface) {
        val callback = target as com.google.android.material.internal.b_2
        if (callback.j(typeface)) {
            callback.h(false)
        }
    }

    /**
     * Subtracts l and n from m and clamps the result at zero. For example, m=300, l=200 and n=150
     * gives -50, which is returned as 0.
     */
    fun remainingWidth(): Int {
        val behavior = target as SideSheetBehavior<*>
        return Math.max(0, behavior.m - behavior.l - behavior.n)
    }

    /**
     * Kind 0 builds a CachingModelLoader over the nested wrapper target. Every other kind builds a
     * DelegatingModelLoader over a LoaderDelegate target with 1, so kind 15 uses the
     * LoaderDelegate(7) made by the int constructor.
     */
    override fun f(
        multiFactory: MultiLoaderFactory,
    ): ModelLoader<Any, Any> {
        return when (kind) {
            0 -> CachingModelLoader(target as MultiRoleWrapper)
            else -> DelegatingModelLoader(target as LoaderDelegate, 1)
        }
    }

    /**
     * Copies the input stream into the file chunk by chunk and returns true only if every read was
     * written and the close inside the try succeeded without an IOException.
     */
    override fun g(
        data: Any,
        file: File,
        options: com.bumptech.glide.load.g,
    ): Boolean {
        val stream = data as InputStream
        val pool = target as com.bumptech.glide.load.engine.bitmap_recycle.f
        // The 65536-byte array comes from pool.d and is passed back to pool.i in finally on every
        // path, whether the copy succeeds or fails.
        val buffer = pool.d(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var os: OutputStream? = null
        try {
            os = SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
            var read: Int
            // read returns -1 only at end of stream. Each pass writes exactly the count just read,
            // so a short final chunk does not write stale bytes left from the previous pass.
            while (stream.read(buffer).also { read = it } != -1) {
                os.write(buffer, 0, read)
            }
            // Closing inside the try means a failure while flushing on close counts as failure,
            // because success is set only after the close returns.
            os.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // On the error path the stream is still closed, and any IOException from this close is
            // ignored so it cannot change the returned result or skip the pool call that follows.
            if (os != null) {
                try {
                    os.close()
                } catch (e: IOException) {
                    Unit
                }
            }
            pool.i(buffer)
        }
        return success
    }

    /**
     * Synchronized on this wrapper so concurrent releases do not race on the ArrayDeque target,
     * which is not thread-safe. Both slots are cleared first so a pooled entry does not keep its
     * old values reachable while it waits.
     */
    @Synchronized
    fun release(entry: PooledEntry) {
        entry.first = null
        entry.second = null
        val pool = target as ArrayDeque<Any>
        pool.offer(entry)
    }

    /**
     * The previous edge callback is removed from behavior.X before a new one is created, so
     * repeated inset passes leave at most one of this listener's callbacks in that list.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val dialog = target as SheetDialog
        val listener = dialog.edgeCallback
        if (listener != null) {
            dialog.behavior.X.remove(listener)
        }
        if (insets != null) {
            dialog.edgeCallback = InsetsEdgeCallback(
                dialog.sheetView,
                insets,
            )
            dialog.edgeCallback.attachWindow(dialog.window)
            val callbacks = dialog.behavior.X
            // The contains check stops the same callback from being added twice.
            if (!callbacks.contains(dialog.edgeCallback)) {
                callbacks.add(dialog.edgeCallback)
            }
        }
        // The insets are returned unchanged, so they still propagate onward.
        return insets
    }

    /**
     * Both buttons only dismiss the target fragment.
     */
    override fun onPositiveButtonClick() {
        val fragment = target as BottomSheetCommonFragment
        fragment.dismiss()
    }

    override fun onNegativeButtonClick() {
        val fragment = target as BottomSheetCommonFragment
        fragment.dismiss()
    }

    /**
     * Kinds 8 and 9 append the wrapped fragment to the default identity string, giving a result
     * like MultiRoleWrapper@1a2b{fragment=...}. Every other kind prints only the default string.
     */
    override fun toString(): String {
        return when (kind) {
            8 -> {
                val delegate = target as RequestManagerFragment
                "${super.toString()}{fragment=$delegate}"
            }
            9 -> {
                val delegate = target as com.bumptech.glide.manager.n_2
                "${super.toString()}{fragment=$delegate}"
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun fromBytes(
            serialized: ByteArray,
            access: com.google.crypto.tink.j_2?,
        ): MultiRoleWrapper {
            // A null access stops the call with NullPointerException before any bytes are wrapped.
            if (access == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            // The result has kind 2 and a ByteSequence as its target; FunctionSwitch.e stores it
            // as the key material of the keys it builds.
            return MultiRoleWrapper(ByteSequence.copyOf(serialized), 2)
        }
    }
}
