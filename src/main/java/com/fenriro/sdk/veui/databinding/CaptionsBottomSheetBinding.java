/*
 * Gives typed references to the views of the captions_bottom_sheet layout, so callers can reach
 * them without lookups of their own. inflate builds the layout from a LayoutInflater and passes
 * its root to bind. bind searches the root for twenty-six child IDs in a fixed order and
 * constructs the binding only when every one is found. The root must be a CustomFrameLayout, and
 * the background field is that same root object, not a separate child. A missing ID ends the
 * search at once and raises a NullPointerException that names it.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Every field is final and set once in the constructor, so a binding never changes which views it
 * refers to.
 */
public final class CaptionsBottomSheetBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot. It is the same object as background.
     */
    @NonNull
    private final CustomFrameLayout rootView;

    /**
     * Not looked up by ID: bind stores the root itself here, so any call on background acts on the
     * root view.
     */
    @NonNull
    public final CustomFrameLayout background;

    /**
     * First ID that bind checks. If it is absent, no other child is searched and the error names
     * captionProgress.
     */
    @NonNull
    public final CircularProgressIndicator captionProgress;

    /**
     * Must be a TextView or a subclass, because bind casts the found view to TextView.
     */
    @NonNull
    public final TextView captionProgressTV;

    /**
     * This and the next three RecyclerView fields are cast in bind. A view with the matching ID
     * but another type fails with ClassCastException rather than the missing-ID error.
     */
    @NonNull
    public final RecyclerView captionsLanguagesList;

    @NonNull
    public final RecyclerView captionsPreviewList;

    @NonNull
    public final RecyclerView captionsTextColorRecyclerView;

    @NonNull
    public final RecyclerView captionsTextTypefaceRecyclerView;

    /**
     * Checked seventh, after all four RecyclerView lookups have succeeded.
     */
    @NonNull
    public final TextView checkYourConnectionTV;

    /**
     * clearButton and the other ImageView fields accept any ImageView subclass found under their
     * ID, since bind checks the type only by cast.
     */
    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final ImageView closeButton;

    /**
     * A nested ConstraintLayout found under R.id.container, distinct from the root, which is a
     * CustomFrameLayout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView creatingCaptions;

    /**
     * divider, divider2, snackbarAnchor and view are held as plain View, so any element type
     * satisfies them and only their presence is checked.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final View divider2;

    @NonNull
    public final ImageView doneButton;

    @NonNull
    public final ImageView editButton;

    /**
     * languageTV, noInternetConnectionTV and noSpeechRecognizedTV are looked up one after another
     * in bind, so a failure in the first hides whether the others exist.
     */
    @NonNull
    public final TextView languageTV;

    @NonNull
    public final TextView noInternetConnectionTV;

    @NonNull
    public final TextView noSpeechRecognizedTV;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final View snackbarAnchor;

    @NonNull
    public final ImageView styleButton;

    /**
     * Requires the CaptionsStyleActionView type at this ID. A plain View there fails the cast in
     * bind.
     */
    @NonNull
    public final CaptionsStyleActionView textActionsView;

    /**
     * textStyleGroupList and textStyleList are the last two RecyclerView lookups, checked just
     * before tryAgainButton.
     */
    @NonNull
    public final RecyclerView textStyleGroupList;

    @NonNull
    public final RecyclerView textStyleList;

    /**
     * Held as TextView, so the layout element must be a TextView or a subclass such as Button.
     */
    @NonNull
    public final TextView tryAgainButton;

    /**
     * Bound to R.id.view, which is the last ID checked, so it is reached only when all other
     * children exist.
     */
    @NonNull
    public final View view;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null. The parameter order must match the call in bind exactly, because several neighbouring
     * parameters share a type and a swap would still compile.
     */
    private CaptionsBottomSheetBinding(@NonNull CustomFrameLayout rootView,
                                       @NonNull CustomFrameLayout background,
                                       @NonNull CircularProgressIndicator captionProgress,
                                       @NonNull TextView captionProgressTV,
                                       @NonNull RecyclerView captionsLanguagesList,
                                       @NonNull RecyclerView captionsPreviewList,
                                       @NonNull RecyclerView captionsTextColorRecyclerView,
                                       @NonNull RecyclerView captionsTextTypefaceRecyclerView,
                                       @NonNull TextView checkYourConnectionTV,
                                       @NonNull ImageView clearButton,
                                       @NonNull ImageView closeButton,
                                       @NonNull ConstraintLayout container,
                                       @NonNull TextView creatingCaptions,
                                       @NonNull View divider,
                                       @NonNull View divider2,
                                       @NonNull ImageView doneButton,
                                       @NonNull ImageView editButton,
                                       @NonNull TextView languageTV,
                                       @NonNull TextView noInternetConnectionTV,
                                       @NonNull TextView noSpeechRecognizedTV,
                                       @NonNull ImageView playButton,
                                       @NonNull View snackbarAnchor,
                                       @NonNull ImageView styleButton,
                                       @NonNull CaptionsStyleActionView textActionsView,
                                       @NonNull RecyclerView textStyleGroupList,
                                       @NonNull RecyclerView textStyleList,
                                       @NonNull TextView tryAgainButton,
                                       @NonNull View view) {
        this.rootView = rootView;
        this.background = background;
        this.captionProgress = captionProgress;
        this.captionProgressTV = captionProgressTV;
        this.captionsLanguagesList = captionsLanguagesList;
        this.captionsPreviewList = captionsPreviewList;
        this.captionsTextColorRecyclerView = captionsTextColorRecyclerView;
        this.captionsTextTypefaceRecyclerView = captionsTextTypefaceRecyclerView;
        this.checkYourConnectionTV = checkYourConnectionTV;
        this.clearButton = clearButton;
        this.closeButton = closeButton;
        this.container = container;
        this.creatingCaptions = creatingCaptions;
        this.divider = divider;
        this.divider2 = divider2;
        this.doneButton = doneButton;
        this.editButton = editButton;
        this.languageTV = languageTV;
        this.noInternetConnectionTV = noInternetConnectionTV;
        this.noSpeechRecognizedTV = noSpeechRecognizedTV;
        this.playButton = playButton;
        this.snackbarAnchor = snackbarAnchor;
        this.styleButton = styleButton;
        this.textActionsView = textActionsView;
        this.textStyleGroupList = textStyleGroupList;
        this.textStyleList = textStyleList;
        this.tryAgainButton = tryAgainButton;
        this.view = view;
    }

    /**
     * Narrows the ViewBinding return type to CustomFrameLayout, so callers get the concrete root
     * without a cast.
     */
    @Override
    @NonNull
    public CustomFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attach, so the layout parameters declared on the root are
     * not resolved against any container.
     */
    @NonNull
    public static CaptionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The inflater is always asked not to attach, so it returns the inflated root rather than
        // the parent. parent must be non-null whenever attachToParent is true, because addView is
        // called on it.
        View root = inflater.inflate(R.layout.captions_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a child is missing the exception comes after the root
        // has already joined parent.
        return bind(root);
    }

    @NonNull
    public static CaptionsBottomSheetBinding bind(@NonNull View rootView) {
        // Tracks the ID currently being searched for. After a failed lookup it still holds that ID
        // for the message below.
        int id;
        // Labelled block used as a jump target. The only normal exit is the return at full depth,
        // and every failed null check falls through to the break.
        missingId:
        {
            // A direct cast with no lookup: a root of another type throws ClassCastException
            // before any child is searched.
            CustomFrameLayout background = (CustomFrameLayout) rootView;
            id = R.id.captionProgress;
            // Each lookup below follows the same pattern: set id, find the view, cast it to the
            // field's type, and descend only if it is non-null. Reordering the steps changes which
            // ID is reported when several are missing.
            CircularProgressIndicator captionProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (captionProgress != null) {
                id = R.id.captionProgressTV;
                TextView captionProgressTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (captionProgressTV != null) {
                    id = R.id.captionsLanguagesList;
                    RecyclerView captionsLanguagesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (captionsLanguagesList != null) {
                        id = R.id.captionsPreviewList;
                        RecyclerView captionsPreviewList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (captionsPreviewList != null) {
                            id = R.id.captionsTextColorRecyclerView;
                            RecyclerView captionsTextColorRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (captionsTextColorRecyclerView != null) {
                                id = R.id.captionsTextTypefaceRecyclerView;
                                RecyclerView captionsTextTypefaceRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                if (captionsTextTypefaceRecyclerView != null) {
                                    id = R.id.checkYourConnectionTV;
                                    TextView checkYourConnectionTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (checkYourConnectionTV != null) {
                                        id = R.id.clearButton;
                                        ImageView clearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (clearButton != null) {
                                            id = R.id.closeButton;
                                            ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (closeButton != null) {
                                                // Looked up like any other child, so it must lie
                                                // under the root with this ID. Its type must be
                                                // ConstraintLayout.
                                                id = R.id.container;
                                                ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (container != null) {
                                                    id = R.id.creatingCaptions;
                                                    TextView creatingCaptions = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (creatingCaptions != null) {
                                                        id = R.id.divider;
                                                        // Plain View lookups need no cast, so for divider
                                                        // and divider2 only presence is checked.
                                                        View divider = ViewBindings.findChildViewById(rootView, id);
                                                        if (divider != null) {
                                                            id = R.id.divider2;
                                                            View divider2 = ViewBindings.findChildViewById(rootView, id);
                                                            if (divider2 != null) {
                                                                id = R.id.doneButton;
                                                                ImageView doneButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (doneButton != null) {
                                                                    id = R.id.editButton;
                                                                    ImageView editButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (editButton != null) {
                                                                        id = R.id.languageTV;
                                                                        TextView languageTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (languageTV != null) {
                                                                            id = R.id.noInternetConnectionTV;
                                                                            TextView noInternetConnectionTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (noInternetConnectionTV != null) {
                                                                                id = R.id.noSpeechRecognizedTV;
                                                                                TextView noSpeechRecognizedTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (noSpeechRecognizedTV != null) {
                                                                                    id = R.id.playButton;
                                                                                    ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (playButton != null) {
                                                                                        id = R.id.snackbarAnchor;
                                                                                        // Taken as a plain View, so any element type is
                                                                                        // accepted here.
                                                                                        View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (snackbarAnchor != null) {
                                                                                            id = R.id.styleButton;
                                                                                            ImageView styleButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (styleButton != null) {
                                                                                                id = R.id.textActionsView;
                                                                                                // The element at this ID must be a
                                                                                                // CaptionsStyleActionView or a subclass, otherwise
                                                                                                // the cast throws.
                                                                                                CaptionsStyleActionView textActionsView = (CaptionsStyleActionView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textActionsView != null) {
                                                                                                    id = R.id.textStyleGroupList;
                                                                                                    RecyclerView textStyleGroupList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textStyleGroupList != null) {
                                                                                                        id = R.id.textStyleList;
                                                                                                        RecyclerView textStyleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textStyleList != null) {
                                                                                                            id = R.id.tryAgainButton;
                                                                                                            // Cast to TextView, so a Button or another TextView
                                                                                                            // subclass in the layout also passes.
                                                                                                            TextView tryAgainButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (tryAgainButton != null) {
                                                                                                                id = R.id.view;
                                                                                                                // Final lookup. Getting past this check means all
                                                                                                                // twenty-six children exist and have the expected
                                                                                                                // types.
                                                                                                                View view = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (view != null) {
                                                                                                                    // Casts rootView again and also passes it as
                                                                                                                    // background, so the root field and background refer
                                                                                                                    // to one object.
                                                                                                                    return new CaptionsBottomSheetBinding((CustomFrameLayout) rootView,
                                                                                                                            background,
                                                                                                                            captionProgress,
                                                                                                                            captionProgressTV,
                                                                                                                            captionsLanguagesList,
                                                                                                                            captionsPreviewList,
                                                                                                                            captionsTextColorRecyclerView,
                                                                                                                            captionsTextTypefaceRecyclerView,
                                                                                                                            checkYourConnectionTV,
                                                                                                                            clearButton,
                                                                                                                            closeButton,
                                                                                                                            container,
                                                                                                                            creatingCaptions,
                                                                                                                            divider,
                                                                                                                            divider2,
                                                                                                                            doneButton,
                                                                                                                            editButton,
                                                                                                                            languageTV,
                                                                                                                            noInternetConnectionTV,
                                                                                                                            noSpeechRecognizedTV,
                                                                                                                            playButton,
                                                                                                                            snackbarAnchor,
                                                                                                                            styleButton,
                                                                                                                            textActionsView,
                                                                                                                            textStyleGroupList,
                                                                                                                            textStyleList,
                                                                                                                            tryAgainButton,
                                                                                                                            view);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null. id then holds the ID of that view.
            break missingId;
        }

        // Converts the numeric ID into its resource name, in package:id/entry form, so the message
        // says which layout element is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers of bind or inflate never receive a partly
        // filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
