package com.zendedex.spotlight

/** The order in which the tabs were visited, for back navigation between tabs; each tab once, the current one last. */
class FragmentHistory {
    private val stack = ArrayList<Int>()

    val isEmpty: Boolean
        get() = stack.isEmpty()

    val stackSize: Int
        get() = stack.size

    fun push(tabIndex: Int) {
        stack.remove(tabIndex)
        stack.add(tabIndex)
    }

    /** Drops the current tab and returns the one visited before it, or -1 if there is none. */
    fun popPrevious(): Int {
        if (stack.isNotEmpty()) stack.removeAt(stack.size - 1)
        return stack.lastOrNull() ?: -1
    }

    fun emptyStack() {
        stack.clear()
    }
}
