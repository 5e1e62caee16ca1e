/*
 * Data-binding adapters for remote or resource images, for "by"-styled text, for dropdown options
 * and for HTML shown in a WebView. Every image adapter follows one Glide pattern: it does nothing
 * on null, otherwise it loads with a cross-fade into the view, and they differ only in crop,
 * corner rounding and placeholder. The text adapter rebuilds its input as spans around "by". The
 * HTML adapter wraps its input through centerTitleHTML before loading it.
 */
package com.zendedex.spotlight.binding

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import com.zendedex.spotlight.R
import com.zendedex.spotlight.search.Util
import kotlin.jvm.JvmStatic

object UtilsBinding {
    /**
     * Takes an Int, which Glide loads as a resource id. On null nothing is called, so the view
     * keeps whatever it showed before, which matters when views are reused.
     */
    @JvmStatic
    @BindingAdapter("android:loadImage")
    fun loadImage(view: ImageView, image: Int?) {
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.box_rounded_white)
                .into(view)
        }
    }

    /**
     * Same pattern for a string model such as a URL or path. The placeholder here is a plain color
     * resource rather than a drawable.
     */
    @JvmStatic
    @BindingAdapter("android:load_Image")
    fun loadImage(view: ImageView, image: String?) {
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.color.light_gray_background)
                .into(view)
        }
    }

    /**
     * No placeholder is set, so the view keeps its previous image until the circle-cropped result
     * arrives.
     */
    @JvmStatic
    @BindingAdapter("android:load_image_without_placeholder")
    fun loadCircleImageWithoutPlaceholder(view: ImageView, image: String?) {
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(view)
        }
    }

    @JvmStatic
    @BindingAdapter("android:load_Image_rounded_corners")
    fun loadImageRoundedCorners(view: ImageView, image: String?) {
        // RoundedCorners takes its radius in pixels, so the 14 gives a different visual size on
        // different screen densities. It is applied as a bitmap transform before the gray
        // placeholder is set.
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.box_rounded_gray)
                .into(view)
        }
    }

    @JvmStatic
    @BindingAdapter("android:load_Image_circle")
    fun loadImageCircle(view: ImageView, image: String?) {
        // The circleCrop applies to the loaded image only. The rounded gray placeholder is shown
        // as it is while loading.
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .placeholder(R.drawable.box_rounded_gray)
                .into(view)
        }
    }


    @JvmStatic
    @BindingAdapter("android:load_image_play_list")
    fun loadImagePlayList(view: ImageView, image: String?) {
        image?.let { it ->
            Glide.with(view.context)
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_song_category_placeholder)
                .into(view)
        }
    }

    @JvmStatic
    @BindingAdapter("android:text_custom")
    fun text(view: TextView, data: String?) {
        // On null the text is left unchanged.
        data?.let { it ->
            // Puts "by" back between the parts, so "Song by Artist" rebuilds as "Song ", "by",
            // " Artist"; a text with no "by" (an artist's name) stays as it is.
            val lis = data.split("by").flatMapIndexed { i, part -> if (i == 0) listOf(part) else listOf("by", part) }
            // The spans are collected part by part, so each piece keeps its own style in the final
            // text.
            val ssBuilder = SpannableStringBuilder()
            // Example: for "Song by Artist" the list is ["Song ", "by", " Artist"]. Indices 0 and
            // 2 become bold dark gray, and index 1 stays plain.
            for(index in lis.indices) {
                val str = SpannableString(lis[index])
                // Every part except the "by"s between them is bold and dark gray
                if (index % 2 == 0) {
                    str.setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    str.setSpan(ForegroundColorSpan(Util.getColor(view.context,R.color.dark_gray)), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                ssBuilder.append(str)
            }
            // A spannable is passed to setText so the bold and color spans survive into the
            // displayed text.
            view.setText(ssBuilder)
        }
    }
    /**
     * Sets the dropdown options only when the layout's inner field is an AutoCompleteTextView.
     * Otherwise the cast yields null and nothing happens. Each call builds a new ArrayAdapter
     * whose rows use the platform's simple spinner item layout.
     */
    @JvmStatic
    @BindingAdapter("android:load_data")
    fun loadImageURL(view: TextInputLayout, data: List<String>) {
        val adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, data)
        (view.editText as? AutoCompleteTextView)?.setAdapter(adapter)
    }

    @JvmStatic
    @BindingAdapter(value = ["android:html"])
    fun htmlText(view: WebView, data: String?) {
        data?.let {
            val postData = centerTitleHTML(it)

            if (postData != null) {
                view.loadData("<p style=\"color:white;\">" + postData + "</p>", "text/html", "UTF-8");
                // A fully transparent ARGB color lets the white text show over whatever lies
                // behind the WebView.
                view.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * The title is inserted into the body as it is, so any markup it carries is rendered. The
     * embedded style centers h1, h3, p and div elements.
     */
    fun centerTitleHTML(title: String): String {
        return "<html>\n" +
                "                    <head>\n" +
                "                    <style>\n" +
                "                    h3 {text-align: center;}\n" +
                "                    h1 {text-align: center;}\n" +
                "                    p {text-align: center;}\n" +
                "                    div {text-align: center;}\n" +
                "                    </style>\n" +
                "                    </head>\n" +
                "                    <body >\n" +
                "                        ${title}\n" +
                "                    </body>\n" +
                "                    </html>"
    }
}
