/*
 * Wraps an already inflated music library search layout and exposes its cancel text button, search
 * input and delete icon as typed fields. inflate adds the layout's views straight into the given
 * parent and then hands that parent to bind. The parent itself therefore becomes the root this
 * binding reports. bind looks up each child by ID in a fixed order and either builds the binding
 * or throws, naming the first ID it could not find.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

/**
 * 应用模块音乐搜索视图数据绑定类，用于在布局文件中绑定音乐库搜索相关控件。
 * 原布局：view_music_library_search.xml
 */
public final class ViewMusicLibrarySearchBinding implements ViewBinding {

    // 布局根视图
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView editorSearchCancelButton; // 音乐搜索操作栏中的取消按钮

    @NonNull
    public final EditText editorSearchTextView; // 音乐搜索操作栏中的输入框

    @NonNull
    public final AppCompatImageView searchDeleteButton; // 音乐搜索操作栏中的删除按钮

    /**
     * Private, so instances come only from bind, which passes a non-null view for every field.
     */
    private ViewMusicLibrarySearchBinding(
            @NonNull View rootView,
            @NonNull TextView editorSearchCancelButton,
            @NonNull EditText editorSearchTextView,
            @NonNull AppCompatImageView searchDeleteButton
    ) {
        this.rootView = rootView;
        this.editorSearchCancelButton = editorSearchCancelButton;
        this.editorSearchTextView = editorSearchTextView;
        this.searchDeleteButton = searchDeleteButton;
    }

    /**
     * 获取根视图，即绑定时传入的视图。
     *
     * @return 绑定时传入的根视图。
     */
    @Override
    public View getRoot() {
        // This is the parent group given to inflate, or whatever view was given to bind; it is
        // never a view created by this class.
        return rootView;
    }

    /**
     * 加载布局为当前绑定类的成员视图变量。本方法并不接收一般布局视图加载所需的 boolean
     * 类型变量 attachToParent 参数，是因为布局通过 <merge> 标签可能加载不止一个视图。
     *
     * @param layoutInflater 用于加载布局的 LayoutInflater 对象。
     * @param parentViewGroup 布局的预期父视图。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static ViewMusicLibrarySearchBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup parentViewGroup
    ) {
        // A null parent is rejected up front with a NullPointerException whose message is
        // "parent", because the inflated views need a parent and that parent later serves as the
        // binding's root.
        if (parentViewGroup == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parentViewGroup, so they are
        // already its children when bind searches it.
        layoutInflater.inflate(R.layout.view_music_library_search, parentViewGroup);
        return bind(parentViewGroup);
    }

    /**
     * 绑定提供的布局中成员视图到当前绑定类的成员变量中。
     *
     * @param rootView 绑定类包含布局的根视图。
     * @return 当前绑定类为布局定义的成员视图变量所对应的封装类。
     */
    @NonNull
    public static ViewMusicLibrarySearchBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break out of this labeled block
        // leaves id holding exactly the ID that was missing.
        missingId:
        {
            id = R.id.editorSearchCancelButton;
            TextView editorSearchCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (editorSearchCancelButton == null) {
                break missingId;
            }
            id = R.id.editorSearchTextView;
            EditText editorSearchTextView = ViewBindings.findChildViewById(rootView, id);
            if (editorSearchTextView == null) {
                break missingId;
            }
            id = R.id.searchDeleteButton;
            AppCompatImageView searchDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (searchDeleteButton == null) {
                break missingId;
            }
            return new ViewMusicLibrarySearchBinding(
                    rootView,
                    editorSearchCancelButton,
                    editorSearchTextView,
                    searchDeleteButton
            );
        }
        // getResourceName turns the numeric ID into its full resource name; for example, the name
        // ends in id/editorSearchTextView when the cancel button was found but the input field was
        // not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
