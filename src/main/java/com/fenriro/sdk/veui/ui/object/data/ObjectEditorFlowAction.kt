/*
 * Sealed action type for the object editor flow; CreateEffect is its single case.
 */
package com.fenriro.sdk.veui.ui.`object`.data

internal sealed class ObjectEditorFlowAction {

    object CreateEffect : ObjectEditorFlowAction()
}
