/*
 * Concrete binding for the song search row. The constructor maps the view tree into an 8-slot
 * array, passes the slots to the superclass, clears the lookup tags and schedules a first rebind.
 * setData stores a Song, sets dirty flag 0x1 and requests a rebind. executeBindings later takes
 * those flags, picks an artwork URL and writes the image and the two texts. mDirtyFlags is shared
 * between the setters and executeBindings, and every read or write of it is done under
 * synchronized(this).
 */
package com.zendedex.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public class SearchSongListItemBindingImpl extends SearchSongListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the IDs of views that have no binding expression to slots 4–7. Slot 0 is the root, and
     * slots 1–3 are the expression views, which are found through their layout tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.song_art_layout, 4);
        sViewsWithIds.put(R.id.play_image_button, 5);
        sViewsWithIds.put(R.id.track_detail_layout, 6);
        sViewsWithIds.put(R.id.track_info, 7);
    }
    /**
     * Root LinearLayout, kept privately because the base class exposes no field for it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SearchSongListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count, covering indexes 0 to 7 used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SearchSongListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            );
        // The root must be a LinearLayout or this cast fails.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // These four views were located by their tags, which are cleared once lookup is done.
        this.mboundView0.setTag(null);
        this.searchSongImage.setTag(null);
        this.searchSongsArtistName.setTag(null);
        this.searchSongsTrackName.setTag(null);
        // Ties this binding to the root view so a later lookup on the same view can find it.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so the views are written even if
        // setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2, which falls inside the 0x3 mask that
                // executeBindings tests, so every view is refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones, so this is true until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ID 4 is accepted and passed to setData; any other ID returns false to
        // signal that nothing was set.
        if (4 == variableId) {
            setData((com.zendedex.spotlight.presentation.songs.Song) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.zendedex.spotlight.presentation.songs.Song Data) {
        // The field is written before the flag is set and the rebind is requested, so the pass
        // that follows reads the new Song.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers about ID 4, the same ID that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setData that arrives during this
        // pass sets fresh flags and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendedex.spotlight.presentation.songs.Song data = mData;
        java.lang.String dataArtworkUrl100 = null;
        java.lang.String dataArtistName = null;
        java.lang.String dataTrackName = null;
        java.lang.String dataArtworkUrl = null;
        java.lang.String dataArtworkUrlStr1 = null;
        boolean dataArtworkUrlJavaLangObjectNull = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataArtworkUrlJavaLangObjectNull = false;

        // 0x3 covers a new Song (0x1) or a full invalidate (0x2). With data null, the artist name,
        // the track name and the artwork URL all stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.artistName
                    dataArtistName = data.getArtistName();
                    // read data.trackName
                    dataTrackName = data.getTrackName();
                    // read data.artworkUrl
                    dataArtworkUrl = data.getArtworkUrl();
                }


                // read data.artworkUrl == null
                dataArtworkUrlJavaLangObjectNull = (dataArtworkUrl) == (null);
                // read androidx.databinding.ViewDataBinding.safeUnbox(data.artworkUrl == null)
                androidxDatabindingViewDataBindingSafeUnboxDataArtworkUrlJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(dataArtworkUrlJavaLangObjectNull);
            // Records which branch of the artwork choice applies: 0x8 when artworkUrl is null, 0x4
            // otherwise. This lets the next block read artworkUrl100 only when it will be used.
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxDataArtworkUrlJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

                if (data != null) {
                    // read data.artworkUrl100
                    dataArtworkUrl100 = data.getArtworkUrl100();
                }
        }
        // Example: artworkUrl null and artworkUrl100 "u" gives "u"; artworkUrl "a" gives "a"
        // whatever artworkUrl100 is. With data null, both branches yield null.
        if ((dirtyFlags & 0x3L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(data.artworkUrl == null) ? data.artworkUrl100 : data.artworkUrl
                dataArtworkUrlStr1 = ((androidxDatabindingViewDataBindingSafeUnboxDataArtworkUrlJavaLangObjectNull) ? (dataArtworkUrl100) : (dataArtworkUrl));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The image, artist and track are written only when 0x3 was dirty. The artist goes
            // through TextViewBindingAdapter.setText, while the track text is set directly.
            com.zendedex.spotlight.binding.UtilsBinding.loadImageRoundedCorners(this.searchSongImage, dataArtworkUrlStr1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchSongsArtistName, dataArtistName);
            this.searchSongsTrackName.setText(dataTrackName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag 2 (0x4L): data.artworkUrl == null ? data.artworkUrl100 : data.artworkUrl == false
        flag 3 (0x8L): data.artworkUrl == null ? data.artworkUrl100 : data.artworkUrl == true
      flag mapping end*/
}
