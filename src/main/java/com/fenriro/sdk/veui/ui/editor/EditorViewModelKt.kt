package com.fenriro.sdk.veui.ui.editor
