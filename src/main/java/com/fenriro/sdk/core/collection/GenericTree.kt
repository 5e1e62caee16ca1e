/*
 * A tree of nodes, each holding data, a private parent link and an append-only child list,
 * searched depth-first from the root.
 */
package com.fenriro.sdk.core.collection

class GenericTree<T>(val root: Node<T>) {

    fun find(dataToFind: T): Node<T>? {
        return findInternal(root, dataToFind)
    }

    data class Node<T>(val data: T) {

        private var parent: Node<T>? = null
        var children: List<Node<T>> = emptyList()
            private set

        fun addChild(child: Node<T>) {
            child.parent = this
            children = children + child
        }
    }

    /**
     * A pre-order search by data equality: it checks a node before its children and returns the
     * first match found, or null.
     */
    private fun findInternal(currentNode: Node<T>, searchData: T): Node<T>? {
        if (currentNode.data == searchData) {
            return currentNode
        }

        for (child in currentNode.children) {
            val result = findInternal(child, searchData)
            if (result != null) {
                return result
            }
        }

        return null
    }
}
