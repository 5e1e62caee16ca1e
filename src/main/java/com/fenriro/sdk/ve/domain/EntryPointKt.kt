package com.fenriro.sdk.ve.domain

val EntryPoint.isDrafts: Boolean
    /**
     * Inline getter, so the check compiles to a plain equality at each call site.
     */
    inline get() = this == EntryPoint.DRAFTS
