package com.zendedex.spotlight.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.zendedex.spotlight.databinding.FloatingSearchLayoutBinding;

/**
 * The search bar of the discover and song screens (layout floating_search_layout): a text field that
 * reports each change of its query and its focus, with a button that clears the query.
 */
public class PersistentSearchView extends FrameLayout {

    /** Called when the search field gains or loses focus. */
    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    /** Called with the previous and the new text each time the query changes. */
    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    private final FloatingSearchLayoutBinding binding;
    private OnFocusChangeListener focusChangeListener;
    private OnQueryChangeListener queryChangeListener;
    private String query = "";

    public PersistentSearchView(Context context) {
        this(context, null);
    }

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FloatingSearchLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        binding.searchBarSearchProgress.setVisibility(View.GONE);
        binding.clearBtn.setVisibility(View.INVISIBLE);
        binding.clearBtn.setOnClickListener(v -> binding.searchBarText.setText(""));
        binding.searchBarText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                binding.clearBtn.setVisibility(newQuery.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                if (newQuery.equals(query)) {
                    return;
                }
                String oldQuery = query;
                query = newQuery;
                if (queryChangeListener != null) {
                    queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                }
            }
        });
        binding.searchBarText.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener == null) {
                return;
            }
            if (hasFocus) {
                focusChangeListener.onFocus();
            } else {
                focusChangeListener.onFocusCleared();
            }
        });
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setSearchFocusable(boolean focusable) {
        binding.searchBarText.setFocusable(focusable);
        binding.searchBarText.setFocusableInTouchMode(focusable);
    }

    /** Focuses the text field and opens the keyboard for it. */
    public void requestSearchFocus() {
        Util.showSoftKeyboard(getContext(), binding.searchBarText);
    }

    public void setSearchHint(@StringRes int hintRes) {
        binding.searchBarText.setHint(hintRes);
    }

    public String getQuery() {
        return query;
    }
}
