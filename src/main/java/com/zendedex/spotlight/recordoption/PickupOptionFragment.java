/*
 * Shows a bottom sheet with four choices: cancel, browse a sound, record now, or upload from the
 * library. Every choice first dismisses the sheet; the three non-cancel choices then report the
 * pick through the public listener field. The view binding exists only between onCreateView and
 * onDestroyView, and the host activity is cached again on each resume.
 */
package com.zendedex.spotlight.recordoption;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zendedex.spotlight.MainActivity;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.databinding.FragmentPickupOptionBinding;

import io.reactivex.disposables.Disposable;

public class PickupOptionFragment extends BottomSheetDialogFragment {
    /* The navigation bar item index for the profile fragment */
    private static final int PROFILE_TAB_INDEX = 4;
    /**
     * Must be set before any non-cancel button is tapped, because the click handlers call it
     * directly.
     */
    public OnPickerOptionClicked listener;
    private FragmentPickupOptionBinding binding;
    private Disposable mSubscription;
    private Activity activity;

    public static PickupOptionFragment newInstance() {
        return new PickupOptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attach because the dialog fragment places the returned root view
        // itself.
        binding = FragmentPickupOptionBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
        });

        binding.btnBrowseSound.setOnClickListener(v -> {
            // Dismiss is requested before the callback, so the listener runs while the sheet is
            // already closing.
            dismiss();
            listener.onBrowseSound();
        });

        binding.btnRecordNow.setOnClickListener(v -> {
            dismiss();
            listener.onRecordNow();
        });

        binding.btnUploadFromLibrary.setOnClickListener(v -> {
            dismiss();
            listener.onUploadFromLibrary();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null when the fragment is detached, which is why the bus handler
        // checks activity before using it.
        activity = getActivity();
    }

    private Disposable subscribeToBusEvents() {
        // Acts only on the post-review back event and only when an activity is cached. It closes
        // the sheet, performs a back press, then switches to the profile tab, which requires the
        // host to be MainActivity.
        return com.zendedex.spotlight.bus.RxBus.getInstance().getEvents().subscribe(event -> {
            if (event.getEventId() == EventIds.EVENT_POST_REVIEW_FRAGMENT_BACK && activity != null) {
                dismiss();
                activity.onBackPressed();
                ((MainActivity) activity).switchToOtherTab(PROFILE_TAB_INDEX);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding stops the fragment from holding the destroyed view tree; it is
        // rebuilt on the next onCreateView.
        binding = null;
    }

    /**
     * Callbacks for the three non-cancel choices; each one fires from a click handler on the main
     * thread after dismiss.
     */
    public interface OnPickerOptionClicked {
        public void onBrowseSound();
        public void onRecordNow();
        public void onUploadFromLibrary();
    }
}
