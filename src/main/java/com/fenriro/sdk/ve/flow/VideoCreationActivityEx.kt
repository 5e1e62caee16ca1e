/*
 * Looks up the editing flow's screens in an activity's support fragment manager by fixed tags and
 * casts them to the expected classes. The VideoCreationActivity properties accept a null receiver
 * and then give null or false, and a tag with no fragment also gives null. The back-stack helpers
 * read the names of the top entries and look up fragments tagged with those names.
 */
package com.fenriro.sdk.ve.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment
import com.fenriro.sdk.veui.ui.templates.TemplateEditorFragment
import com.fenriro.sdk.veui.ui.templates.TemplatePreviewFragment
import com.fenriro.sdk.veui.ui.templates.TemplatesListFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment

internal val VideoCreationActivity?.cameraFragment: CameraFragment? get() {
    return this?.findFragmentBy("CameraFragment", CameraFragment::class.java)
}

internal val VideoCreationActivity?.editorFragment: EditorFragment? get() {
    return this?.findFragmentBy("EditorFragment", EditorFragment::class.java)
}

internal val VideoCreationActivity?.trimmerFragment: VideoTrimmerFragment? get() {
    return this?.findFragmentBy("VideoTrimmerFragment", VideoTrimmerFragment::class.java)
}

internal val VideoCreationActivity?.videoEditorV2Fragment: VideoEditorV2Fragment? get() {
    return this?.findFragmentBy("VEV2EditorFragment", VideoEditorV2Fragment::class.java)
}

/**
 * True when any of the three template screens is present under its tag; a null activity gives
 * false.
 */
internal val VideoCreationActivity?.templatesVisible: Boolean get() {
    return this?.findFragmentBy("TemplateListFragment", TemplatesListFragment::class.java) != null ||
            this?.findFragmentBy("TemplatePreviewFragment", TemplatePreviewFragment::class.java) != null ||
            this?.findFragmentBy("TemplateEditorFragment", TemplateEditorFragment::class.java) != null
}

internal val VideoCreationActivity?.galleryFragment: Fragment? get() {
    return this?.findFragmentBy("GalleryContainer", Fragment::class.java)
}

inline fun <reified T : Fragment> AppCompatActivity.fragmentByTag(tag: String): T? = findFragmentBy(tag, T::class.java)

/**
 * Class.cast throws ClassCastException if the fragment under the tag is not of the requested
 * class; a missing tag returns null.
 */
fun <T : Fragment> AppCompatActivity.findFragmentBy(tag: String, clazz: Class<T>): T? {
    return this.supportFragmentManager
        .findFragmentByTag(tag)?.let(clazz::cast)
}

val AppCompatActivity?.currentFragment: Fragment? get() {
    return this?.supportFragmentManager?.takeIf { it.backStackEntryCount > 0 }
        ?.let {
            it.findFragmentByTag(
                it.getBackStackEntryAt(it.backStackEntryCount - 1).name
            )
        }
}

/**
 * Needs at least two back-stack entries and returns null otherwise; with three entries, for
 * example, it looks up the name at index 1.
 */
val AppCompatActivity?.previousFragment: Fragment? get() {
    return this?.supportFragmentManager?.takeIf { it.backStackEntryCount > 1 }
        ?.let {
            it.findFragmentByTag(
                it.getBackStackEntryAt(it.backStackEntryCount - 2).name
            )
        }
}
