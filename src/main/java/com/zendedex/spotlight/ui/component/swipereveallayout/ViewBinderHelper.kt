package com.zendedex.spotlight.ui.component.swipereveallayout

/**
 * Keeps the open/closed state of recycled [SwipeRevealLayout] rows by item id; with open-only-one set,
 * opening a row closes the row that was open.
 */
class ViewBinderHelper {
    private val openIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === layout }
        layouts[id] = layout
        layout.onStateChanged = null
        if (id in openIds) layout.open(false) else layout.close(false)
        layout.onStateChanged = { open ->
            if (open) {
                if (openOnlyOne) {
                    openIds.filter { it != id }.forEach { layouts[it]?.close(true) }
                    openIds.clear()
                }
                openIds.add(id)
            } else {
                openIds.remove(id)
            }
        }
    }
}
