package com.zendedex.spotlight.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text field of {@link PersistentSearchView}: a single-line edit text. */
public class SearchInputView extends AppCompatEditText {

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
