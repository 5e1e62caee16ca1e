/*
 * Exports a Draft to a File and imports one back, each wrapped in Result; dest may be left null.
 */
package com.fenriro.sdk.core.data.session

import android.os.Bundle
import com.fenriro.sdk.core.data.Draft
import java.io.File
import java.io.IOException

interface SessionExportManager {
    @Throws(IOException::class)
    fun export(draft: Draft, dest: File? = null, extras: Bundle): Result<File>

    @Throws(InterruptedException::class)
    fun import(file: File, extras: Bundle): Result<Draft>
}
