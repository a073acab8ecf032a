package com.obvomex.baselibrary.viewFragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Tab host: one container per adapter position holding that tab's root fragment, with a stack of
 * sub-pages added on top of it. Only the shown position's container is visible.
 */
class AMSViewFragment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var adapter: AMSViewFragmentAdapter? = null
    private val containers = HashMap<Int, FrameLayout>()
    private val subFragments = HashMap<Int, ArrayList<Fragment>>()
    /**
     * -1 until showViewFragment runs. While it matches no position, every container built in
     * setViewAdapter starts GONE.
     */
    private var currentPosition = -1

    /** Builds one container per position and adds its root fragment; earlier tabs are removed. */
    fun setViewAdapter(adapter: AMSViewFragmentAdapter) {
        val old = this.adapter
        if (old != null) {
            val tx = old.fragmentManager.beginTransaction()
            // A root that the new adapter keeps at the same position is left in place here. The
            // second transaction removes it and re-adds it into its new container.
            old.positions.forEach { p -> old.getFragment(p)?.let { if (it.isAdded && it !== adapter.getFragment(p)) tx.remove(it) } }
            subFragments.values.forEach { list -> list.forEach { if (it.isAdded) tx.remove(it) } }
            // Committed now, so the old fragments are gone before their containers are dropped
            // below.
            tx.commitNowAllowingStateLoss()
        }
        // Views are cleared only after the fragments inside them were removed.
        removeAllViews()
        containers.clear()
        subFragments.clear()
        this.adapter = adapter
        val tx = adapter.fragmentManager.beginTransaction()
        for (position in adapter.positions) {
            val container = FrameLayout(context).apply {
                id = View.generateViewId()
                // Keeps the shown tab visible across an adapter swap.
                visibility = if (position == currentPosition) View.VISIBLE else View.GONE
            }
            addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            containers[position] = container
            // A position without a fragment still gets an empty container, so showing it hides the
            // other tabs.
            val fragment = adapter.getFragment(position) ?: continue
            // Removing and adding in one transaction moves an already added fragment into the new
            // container.
            if (fragment.isAdded) tx.remove(fragment)
            tx.add(container.id, fragment)
        }
        // Committed now, so the roots are added before showViewFragment or getCurrentFragment is
        // called.
        tx.commitNowAllowingStateLoss()
    }

    /** Shows [position]'s container and hides the others; the page on top is told it is visible. */
    fun showViewFragment(position: Int) {
        currentPosition = position
        // A position with no container hides every tab.
        containers.forEach { (p, c) -> c.visibility = if (p == position) View.VISIBLE else View.GONE }
        (getTopChildFragment(position) ?: getCurrentFragment(position)).notifyVisible()
    }

    /** Root fragment of [position]. */
    fun getCurrentFragment(position: Int): Fragment? = adapter?.getFragment(position)

    /** Topmost sub-page of [position], null when only the root is there. */
    fun getTopChildFragment(position: Int): Fragment? = subFragments[position]?.lastOrNull()

    /**
     * Pushes [fragment] on top of the shown tab. [transitionType] 1 slides it in from the side, any
     * other value fades it; [animate] false adds it without animation.
     */
    fun addSubFragment(fragment: Fragment, transitionType: Int, animate: Boolean) {
        // Falls back to any built position (HashMap order), and does nothing before
        // setViewAdapter.
        val position = if (containers.containsKey(currentPosition)) currentPosition else containers.keys.firstOrNull() ?: return
        val container = containers[position] ?: return
        // A page still added (a More item opened again after another tab) leaves its old place
        // first, so it shows again on top of this tab instead of being added twice.
        if (fragment.isAdded) {
            subFragments.values.forEach { it.remove(fragment) }
            // Committed now, so the removal has finished before the add below; otherwise the
            // fragment would be added twice.
            adapter?.fragmentManager?.beginTransaction()?.remove(fragment)?.commitNowAllowingStateLoss()
        }
        val tx = adapter?.fragmentManager?.beginTransaction() ?: return
        if (animate) {
            if (transitionType == 1) tx.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            else tx.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        tx.add(container.id, fragment)
        // The commit runs later, but the stack is updated at once, so getTopChildFragment already
        // returns this page.
        tx.commitAllowingStateLoss()
        subFragments.getOrPut(position) { ArrayList() }.add(fragment)
    }

    /**
     * Removes the sub-page [fragment]; the page below becomes visible again. Throws when
     * [fragment] is not a sub-page (a tab's root cannot be removed).
     */
    fun removeSubFragment(fragment: Fragment) {
        // The first tab whose stack holds the fragment.
        val entry = subFragments.entries.firstOrNull { it.value.contains(fragment) }
            ?: throw IllegalStateException("${fragment.javaClass.simpleName} is not a sub fragment")
        entry.value.remove(fragment)
        adapter?.fragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        (entry.value.lastOrNull() ?: getCurrentFragment(entry.key)).notifyVisible()
    }

    /** Removes every sub-page of [position], leaving its root fragment. */
    fun removeAllSubViewFragment(position: Int) {
        val list = subFragments.remove(position) ?: return
        // An empty stack removes nothing and notifies no one.
        if (list.isEmpty()) return
        val tx = adapter?.fragmentManager?.beginTransaction() ?: return
        list.forEach { if (it.isAdded) tx.remove(it) }
        tx.commitAllowingStateLoss()
        getCurrentFragment(position).notifyVisible()
    }

    /**
     * Null, detached or non-listener fragments are ignored.
     */
    private fun Fragment?.notifyVisible() {
        val f = this ?: return
        if (f.isAdded && f is OnSubFragmentVisibleListener) f.onVisibleAgain()
    }
}
