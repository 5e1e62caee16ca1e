package com.fenriro.sdk.veui.ui.sticker

import android.content.Context
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sticker grid: a tap on a sticker whose GIF is still loading carries no sticker (the picker closes without one). */
@RunWith(RobolectricTestRunner::class)
class EditorStickersAdapterTest {

    @Test
    fun aTapOnALoadingStickerCarriesNone() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The GIF never finishes loading.
        val loader = Proxy.newProxyInstance(ImageLoader::class.java.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader
        val taps = mutableListOf<StickerEffectCreationParams?>()
        val adapter = EditorStickersAdapter(loader) { taps += it }.apply { itemSize = 100 }
        adapter.submitList(listOf(StickerStatus.Success(Sticker("s1", "http://127.0.0.1/s1.gif", "http://127.0.0.1/s1.gif", "Dog"))))
        val holder = adapter.createViewHolder(FrameLayout(context), EditorStickersAdapter.VIEW_TYPE_GIF)
        adapter.bindViewHolder(holder, 0)

        holder.itemView.performClick()
        assertEquals(listOf(null), taps)
    }
}
