/*
 * Keeps one ArrayDeque per tab. Of each stack, only the top is ever attached, and lower entries
 * stay detached in the manager with their state. Every change commits with commitNow before the
 * listener is told, so the stacks and the fragment manager agree when a call returns. A tab's root
 * is requested only on its first visit.
 */
package com.zendedex.spotlight.view

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The tab shell's navigation: one stack of fragments per tab in one container. Switching tabs detaches the
 * top of the current stack and attaches the other tab's top (its root, made by the [RootFragmentListener], the
 * first time); pushes and pops work on the current tab's stack. [NO_TAB] shows no tab.
 */
class FragmentNavigationController private constructor(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    private val rootFragmentListener: RootFragmentListener?,
    private val transactionListener: TransactionListener?,
    tabCount: Int
) {
    enum class TransactionType { PUSH, POP, REPLACE }

    interface RootFragmentListener {
        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment, index: Int)
        fun onFragmentTransaction(fragment: Fragment, transactionType: TransactionType)
    }

    class Builder internal constructor(
        private val savedInstanceState: Bundle?,
        private val fragmentManager: FragmentManager,
        @IdRes private val containerId: Int
    ) {
        private var rootFragmentListener: RootFragmentListener? = null
        private var transactionListener: TransactionListener? = null
        private var tabCount = 0

        /**
         * tabCount is set only here; without this call the controller has no tabs, and switching
         * to any index but NO_TAB throws.
         */
        fun rootFragmentListener(listener: RootFragmentListener, tabCount: Int) = apply {
            rootFragmentListener = listener
            this.tabCount = tabCount
        }

        fun transactionListener(listener: TransactionListener) = apply { transactionListener = listener }

        fun build(): FragmentNavigationController {
            // Fragments that the manager restored into the container belong to no stack here: drop them.
            if (savedInstanceState != null) {
                // Fragments the manager restored into this container are removed at once, so the
                // first switchTab starts from an empty container.
                val restored = fragmentManager.fragments.filter { it.id == containerId }
                if (restored.isNotEmpty()) {
                    fragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commitNow()
                }
            }
            return FragmentNavigationController(fragmentManager, containerId, rootFragmentListener, transactionListener, tabCount)
        }
    }

    /**
     * Sized once from tabCount and never resized.
     */
    private val stacks: List<ArrayDeque<Fragment>> = List(tabCount) { ArrayDeque() }
    /**
     * Starts with no tab shown, so currentFrag is null until the first switchTab.
     */
    private var selectedTabIndex = NO_TAB
    /**
     * A single counter across all tabs keeps tags unique, for example "tab0-0", "tab1-1",
     * "tab0-2".
     */
    private var tagCount = 0

    /** The fragment shown now, or null while no tab is shown. */
    val currentFrag: Fragment?
        get() = stacks.getOrNull(selectedTabIndex)?.lastOrNull()

    /** True when the current tab shows its root (or no tab is shown). */
    val isRootFragment: Boolean
        get() = (stacks.getOrNull(selectedTabIndex)?.size ?: 0) <= 1

    fun switchTab(index: Int, options: FragNavTransactionOptions? = null) {
        // Accepts NO_TAB up to stacks.size - 1.
        if (index >= stacks.size || index < NO_TAB) throw IndexOutOfBoundsException("No tab $index of ${stacks.size}")
        if (index == selectedTabIndex) return
        val ft = transaction(options)
        // Detaching rather than removing keeps the old tab's top and its state for the next visit.
        currentFrag?.let { ft.detach(it) }
        selectedTabIndex = index
        // NO_TAB only hides the current top.
        if (index == NO_TAB) {
            ft.commitNow()
            return
        }
        val stack = stacks[index]
        val fragment = stack.lastOrNull()
        if (fragment == null) {
            // An empty stack means the tab's first visit. nextTag reads selectedTabIndex, which
            // already holds the new tab.
            val root = rootFragmentListener?.getRootFragment(index)
                ?: throw IllegalStateException("No root fragment for tab $index")
            ft.add(containerId, root, nextTag())
            stack.addLast(root)
        } else {
            ft.attach(fragment)
        }
        ft.commitNow()
        // currentFrag is now the fragment just added or attached.
        transactionListener?.onTabTransaction(currentFrag!!, index)
    }

    fun pushFragment(fragment: Fragment, options: FragNavTransactionOptions? = null) {
        // Does nothing while no tab is shown.
        val stack = stacks.getOrNull(selectedTabIndex) ?: return
        val ft = transaction(options)
        // The old top stays on the stack, detached, so that a pop can attach it again.
        stack.lastOrNull()?.let { ft.detach(it) }
        ft.add(containerId, fragment, nextTag())
        ft.commitNow()
        stack.addLast(fragment)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    fun popFragment(options: FragNavTransactionOptions? = null) {
        val stack = stacks.getOrNull(selectedTabIndex) ?: return
        // A tab's stack never drops below its root.
        if (stack.size <= 1) throw UnsupportedOperationException("The root fragment of a tab can't be popped")
        val ft = transaction(options)
        ft.remove(stack.removeLast())
        val top = stack.last()
        ft.attach(top)
        ft.commitNow()
        transactionListener?.onFragmentTransaction(top, TransactionType.POP)
    }

    /** Pops the current tab back to its root. */
    fun clearStack(options: FragNavTransactionOptions? = null) {
        val stack = stacks.getOrNull(selectedTabIndex) ?: return
        if (stack.size <= 1) return
        val ft = transaction(options)
        // Everything above the root goes in one transaction, followed by one POP notification
        // naming the root.
        while (stack.size > 1) ft.remove(stack.removeLast())
        val root = stack.last()
        ft.attach(root)
        ft.commitNow()
        transactionListener?.onFragmentTransaction(root, TransactionType.POP)
    }

    private fun transaction(options: FragNavTransactionOptions?): FragmentTransaction {
        val ft = fragmentManager.beginTransaction()
        // The animations apply to every operation in this transaction.
        if (options != null) ft.setCustomAnimations(options.enterAnimation, options.exitAnimation)
        return ft
    }

    private fun nextTag() = "tab$selectedTabIndex-${tagCount++}"

    companion object {
        const val NO_TAB = -1

        @JvmStatic
        fun newBuilder(savedInstanceState: Bundle?, fragmentManager: FragmentManager, @IdRes containerId: Int) =
            Builder(savedInstanceState, fragmentManager, containerId)
    }
}
