package com.fenriro.sdk.ve.flow.objecteditor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorFragment
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The editor's text and sticker actions open the object effect editor through the host activity. */
@RunWith(RobolectricTestRunner::class)
class ObjectEffectEditorFeatureTest {

    class HostActivity : FragmentActivity(), OnObjectEffectEditorActionHandler {
        val opened = mutableListOf<Pair<Fragment, String>>()
        override fun handleOpenObjectEffectEditor(fragment: Fragment, tag: String) {
            opened += fragment to tag
        }
        override fun handleAddObjectEffect(type: KClass<out ObjectEffect>, effect: ObjectEffect?) {}
    }

    @Test
    fun textActionOpensTheEditorInTheHostActivity() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val editor = Fragment()
        activity.supportFragmentManager.beginTransaction().add(editor, "editor").commitNow()

        ObjectEffectEditorFeature().handleAction(
            WeakReference(editor), ObjectEffect.TextEffect::class, null, VideoRangeList(emptyList()), isCaptions = true
        )

        val (fragment, tag) = activity.opened.single()
        assertEquals("ObjEffEditorFragment", tag)
        assertTrue(fragment is ObjectEffectEditorFragment)
        val args = fragment.requireArguments()
        assertEquals(ObjectEffect.TextEffect::class.java, args.getSerializable(ObjectEffectEditorFragment.EXTRA_EFFECT_TYPE))
        assertTrue(args.getBoolean(ObjectEffectEditorFragment.EXTRA_IS_CAPTIONS))
    }
}
