package com.fenriro.sdk.veui;

public final class R {
  public static final class id {
    public static final int bottomGroup;

    public static final int cameraOverlayMusicDeleteBtn;

    public static final int cancelView;

    public static final int captionProgress;

    public static final int captionProgressTV;

    public static final int captionsLanguagesList;

    public static final int captionsPreviewList;

    public static final int captionsRecyclerView;

    public static final int captionsSegment;

    public static final int captionsTextColorRecyclerView;

    public static final int captionsTextTypefaceRecyclerView;

    public static final int checkBox;

    public static final int checkYourConnectionTV;

    public static final int clearButton;

    public static final int clickArea;

    public static final int clipsView;

    public static final int closeButton;

    public static final int closeEditing;

    public static final int closeRecommendedSoundContainer;

    public static final int colorView;

    public static final int container;

    public static final int containerView;

    public static final int creatingCaptions;

    public static final int cursorPlaybackView;

    public static final int deleteImageView;

    public static final int dimmedArea;

    public static final int divider;

    public static final int divider2;

    public static final int dividerAdjust;

    public static final int doneButton;

    public static final int doneView;

    public static final int downloadingAnimationView;

    public static final int draftDurationText;

    public static final int draftItemParent = 2131362363;

    public static final int draftItemThumbnailImage;

    public static final int draftNameText;

    public static final int draftOptionsButton;

    public static final int draftOptionsDeleteButton;

    public static final int draftOptionsEditButton;

    public static final int draftsParentView = 2131362369;

    public static final int draftsRecyclerView;

    public static final int draftsTitleView;

    public static final int durationView;

    public static final int durationsLayout;

    public static final int durationsOverlayView;

    public static final int editButton;

    public static final int editTextBackground;

    public static final int editTextContainer;

    public static final int editTextGroup;

    public static final int editTextView;

    public static final int editTrackCloseBtn;

    public static final int editTrackDoneBtn;

    public static final int editTrackEqualizerRecyclerView;

    public static final int editTrackName;

    public static final int editTrackVolumeLabelView;

    public static final int editTrackVolumePercentView;

    public static final int editVolumeTypeView;

    public static final int editorActionsView;

    public static final int editorApplyEffectHint;

    public static final int editorAutoCutAdjustSoundApplyBtn;

    public static final int editorAutoCutAdjustSoundBackground;

    public static final int editorAutoCutAdjustSoundCloseBtn;

    public static final int editorAutoCutAdjustSoundParentView;

    public static final int editorAutoCutBtn;

    public static final int editorAutoCutMusicApplyBtn;

    public static final int editorAutoCutMusicCloseBtn;

    public static final int editorAutoCutMusicParentView;

    public static final int editorAutoCutMusicVolumeParentView;

    public static final int editorAutoCutVolumeApplyBtn;

    public static final int editorAutoCutVolumeCloseBtn;

    public static final int editorBackView;

    public static final int editorBlurEffectsBtn;

    public static final int editorBoardView;

    public static final int editorBottomFadeGradient;

    public static final int editorCaptionsBtn;

    public static final int editorColorEffectsLabel;

    public static final int editorColorEffectsParentView;

    public static final int editorColorEffectsRv;

    public static final int editorConfigViewerCloseView;

    public static final int editorConfigViewerParentView = 2131362433;

    public static final int editorConfigViewerText;

    public static final int editorDiscardChangesButton;

    public static final int editorEffectUndoBtn;

    public static final int editorEffectsPlaybackView;

    public static final int editorInteractionCancelBtn;

    public static final int editorInteractionDoneBtn;

    public static final int editorInteractionDrawableViewPager;

    public static final int editorInteractionFadeView;

    public static final int editorInteractionViewContainer;

    public static final int editorInteractionsBtn;

    public static final int editorInteractionsCloseBtn;

    public static final int editorInteractionsDesc;

    public static final int editorInteractionsRecyclerView;

    public static final int editorInteractionsTitle;

    public static final int editorLutsEffectsBtn;

    public static final int editorMaskEffectsBtn;

    public static final int editorMusicBackground;

    public static final int editorMusicBtn;

    public static final int editorMusicVolumeBackground;

    public static final int editorMusicVolumeBtn;

    public static final int editorNextButton;

    public static final int editorOverlayMusicTopBtn;

    public static final int editorOverlayMusicTopBtnBackground;

    public static final int editorOverlayView;

    public static final int editorParentView = 2131362458;

    public static final int editorRootView = 2131362459;

    public static final int editorStickersBtn;

    public static final int editorStickersContentParentView;

    public static final int editorStickersNoConnection;

    public static final int editorStickersNoStickers;

    public static final int editorStickersRv;

    public static final int editorStickersSearch;

    public static final int editorSurfaceParentView;

    public static final int editorSurfaceView;

    public static final int editorTextActionsView;

    public static final int editorTextAlignBtn;

    public static final int editorTextAppearanceParamsGroup;

    public static final int editorTextBtn;

    public static final int editorTextColorBtn;

    public static final int editorTextColorLabel;

    public static final int editorTextColorParentView;

    public static final int editorTextColorRecyclerView;

    public static final int editorTextDoneBtn;

    public static final int editorTextFillBtn;

    public static final int editorTextInputText;

    public static final int editorTextKeyboardSpace;

    public static final int editorTextParentView = 2131362483;

    public static final int editorTextSettingParamsGroup;

    public static final int editorTextStyleBtn;

    public static final int editorTextTypefaceBtn;

    public static final int editorTextTypefaceLabel;

    public static final int editorTextTypefaceParentView;

    public static final int editorTextTypefaceRecyclerView;

    public static final int editorTimeEffectsBtn;

    public static final int editorTimeLineView;

    public static final int editorTimelineView;

    public static final int editorTopFadeGradient;

    public static final int editorTrimBtn;

    public static final int editorUpdateDraftButton;

    public static final int editorViewConfigBtn;

    public static final int editorVisualAndTimeEffectsParentView;

    public static final int editorVisualAndTimeEffectsRv;

    public static final int editorVisualEffectsBtn;

    public static final int editorWaitDialog;

    public static final int effectDownloadBtn;

    public static final int effectEditorParentView = 2131362502;

    public static final int effectImageView;

    public static final int effectTitleView;

    public static final int effectTypesRecyclerView;

    public static final int effectsBack;

    public static final int effectsRecyclerView;

    public static final int effectsRv;

    public static final int emptyDescriptionView;

    public static final int equalizerItemEffectView;

    public static final int errorButton;

    public static final int errorDescriptionView;

    public static final int errorTitleView;

    public static final int errorView;

    public static final int exportProgressView;

    public static final int extendedCoverImageCancelButton;

    public static final int extendedCoverImageChooseGalleryButton;

    public static final int extendedCoverImageDeleteCoverBackground;

    public static final int extendedCoverImageDeleteCoverButton;

    public static final int extendedCoverImageDescriptionText;

    public static final int extendedCoverImageDoneButton;

    public static final int extendedCoverImageExternalPhoto;

    public static final int extendedCoverImageParentView = 2131362618;

    public static final int extendedCoverImageSurfaceView;

    public static final int extendedCoverImageThumbnailPicker;

    public static final int extendedCoverImageTitleText;

    public static final int extendedCoverImageWaitDialog;

    public static final int extendedCoverSurfaceContainer;

    public static final int extendedCoverThumbnailPickerDivider;

    public static final int extendedCoverTopActionsDivider;

    public static final int externalVideoVolumeSeekBar;

    public static final int externalVideoVolumeTitle;

    public static final int externalVideoVolumeValue;

    public static final int fbReelsBtn;

    public static final int fbStoriesBtn;

    public static final int firstButton;

    public static final int firstIcon;

    public static final int firstTextView;

    public static final int gone = 2131362705;

    public static final int groupOfFades;

    public static final int guidelineLeft;

    public static final int iconsContainer;

    public static final int image;

    public static final int imageView;

    public static final int instagramStoriesBtn;

    public static final int interactionInterestRecyclerView;

    public static final int interestEditView;

    public static final int itemEditorStickerImage = 2131362841;

    public static final int languageTV;

    public static final int leftGuideline;

    public static final int linearLayout = 2131362887;

    public static final int listOfCaptions;

    public static final int loadingScreenCancelButton;

    public static final int loadingScreenDescriptionView;

    public static final int loadingScreenProgressView;

    public static final int loadingScreenTitleView;

    public static final int loadingView;

    public static final int lutIntensityContainer;

    public static final int lutIntensitySeekBar;

    public static final int lutIntensityValue;

    public static final int mediaTrimmerView;

    public static final int midGuideline;

    public static final int nameView;

    public static final int nextButton;

    public static final int noConnectionMessageView;

    public static final int noConnectionRetryButton;

    public static final int noConnectionTitleView;

    public static final int noInternetConnectionTV;

    public static final int noSpeechRecognizedTV;

    public static final int numClipsView;

    public static final int othersBtn;

    public static final int packed = 2131363130;

    public static final int parentView = 2131363137;

    public static final int pixelationRecyclerView;

    public static final int playButton;

    public static final int playStopView;

    public static final int playbackControllerCancelButton;

    public static final int playbackControllerDoneButton;

    public static final int playbackControllerPlayButton;

    public static final int playbackSeekbar;

    public static final int playbackTextView;

    public static final int playbackView;

    public static final int playingPositionView;

    public static final int playingTrackContainer;

    public static final int pollCenterSpace;

    public static final int pollGuideline;

    public static final int pollNegativeEditView;

    public static final int pollPositiveEditView;

    public static final int pollQuestionView;

    public static final int popup = 2131363184;

    public static final int previewButton;

    public static final int previewContainer;

    public static final int previewImageView;

    public static final int progressBar;

    public static final int questionEditView;

    public static final int quizQuestionEditView;

    public static final int recommendedSoundAdjustTrackArtistView;

    public static final int recommendedSoundAdjustTrackContainerView;

    public static final int recommendedSoundAdjustTrackCutView;

    public static final int recommendedSoundAdjustTrackDividerView;

    public static final int recommendedSoundAdjustTrackDurationView;

    public static final int recommendedSoundAdjustTrackImageView;

    public static final int recommendedSoundAdjustTrackNameView;

    public static final int recommendedSoundAdjustTrackStartTimeView;

    public static final int recommendedSoundAdjustTrackTitleView;

    public static final int recommendedSoundDivider;

    public static final int recommendedSoundRecyclerView;

    public static final int recommendedSoundRemoveView;

    public static final int recommendedSoundSearchBtn;

    public static final int recommendedSoundSearchView;

    public static final int recommendedSoundTitleView;

    public static final int recommendedSoundVolumeContainerView;

    public static final int recommendedSoundVolumeExternalSeekBar;

    public static final int recommendedSoundVolumeExternalTitleView;

    public static final int recommendedSoundVolumeExternalValueView;

    public static final int recommendedSoundVolumeSeekBar;

    public static final int recommendedSoundVolumeValueView;

    public static final int recommendedSoundVolumeView;

    public static final int recommendedSoundVolumeVolumeTitleView;

    public static final int recommendedSoundsContainer;

    public static final int recordedVideoVolumeSeekBar;

    public static final int recordedVideoVolumeTitle;

    public static final int recordedVideoVolumeValue;

    public static final int recyclerView;

    public static final int redoView;

    public static final int redoViewContainer;

    public static final int rightGuideline;

    public static final int saveChanges;

    public static final int scrollView;

    public static final int secondButton;

    public static final int secondIcon;

    public static final int secondTextView;

    public static final int seekBar;

    public static final int selectionIndicator;

    public static final int shareVideoTextView;

    public static final int singleTrimmerCurrentTimeView;

    public static final int singleTrimmerTotalTimeView;

    public static final int singleTrimmerView;

    public static final int snackbarAnchor;

    public static final int speedSeekBar;

    public static final int spread = 2131363482;

    public static final int spread_inside = 2131363483;

    public static final int stickersParentView = 2131363503;

    public static final int stickersRecyclerView;

    public static final int styleButton;

    public static final int surfaceContainer;

    public static final int surfacePlayButton;

    public static final int surfaceView;

    public static final int tag_color_filter_color;

    public static final int tag_current_animator;

    public static final int tag_editor_sticker_data;

    public static final int tag_editor_sticker_resource;

    public static final int tag_object_effect;

    public static final int tag_timed_effect;

    public static final int tag_timeline_drag_mode;

    public static final int tag_video_range;

    public static final int text;

    public static final int textActionsView;

    public static final int textColorsRecyclerView;

    public static final int textContainer;

    public static final int textEffectsRecyclerView;

    public static final int textStyleGroupList;

    public static final int textStyleList;

    public static final int textTypefacesRecyclerView;

    public static final int textView;

    public static final int themesRecyclerView;

    public static final int themesTitleView;

    public static final int thumbDurationView;

    public static final int thumbImageView;

    public static final int themeTitle;

    public static final int timeStart;

    public static final int timelineAddVideo;

    public static final int timelineContainerBottomTouchLine;

    public static final int timelineContainerCurrentDuration;

    public static final int timelineContainerParentView;

    public static final int timelineContainerPlayerLine;

    public static final int timelineContainerTotalDuration;

    public static final int timelineContainerView;

    public static final int timelineDimmedArea;

    public static final int timelineEffectContainerBottomIncrementIndicatorView;

    public static final int timelineEffectContainerBottomShadowView;

    public static final int timelineEffectContainerTopIncrementIndicatorView;

    public static final int timelineEffectContainerTopShadowView;

    public static final int timelineEffectContainerView;

    public static final int timelineEffectEditorActionButtonsContainer;

    public static final int timelineEffectEditorActionButtonsRecyclerView;

    public static final int timelineEffectEditorBoardView;

    public static final int timelineEffectEditorParentView;

    public static final int timelineEffectEditorSurfaceParentView;

    public static final int timelineEffectEditorSurfaceView;

    public static final int timelineEffectEditorVideoTimelineParentView;

    public static final int timelineEffectEditorVideoTimelineView;

    public static final int timelineEffectEditorVoiceRecordingBtn;

    public static final int timelineEffectEditorVoiceRecordingContainer;

    public static final int timelineEffectsBoardView;

    public static final int timelineEffectsView;

    public static final int timelineSeekBar;

    public static final int timelineSingleTimelineView;

    public static final int timelineThumbNailsView;

    public static final int timelineVideoTimelineView;

    public static final int timelineVideoView;

    public static final int titleView;

    public static final int topContainer;

    public static final int totalDurationView;

    public static final int trackCover;

    public static final int trackCutView;

    public static final int trackDuration;

    public static final int trackName;

    public static final int trackProgress;

    public static final int transitionIconView;

    public static final int transitionItemImage;

    public static final int transitionItemThumb;

    public static final int transitionItemTitle;

    public static final int transitionParent = 2131363734;

    public static final int trimAspectBtn;

    public static final int trimSurfaceView;

    public static final int trimPlayButton;

    public static final int trimmerActionButtonIcon;

    public static final int trimmerActionButtonLabel;

    public static final int trimmerActionCancelButton;

    public static final int trimmerActionDoneButton;

    public static final int trimmerActionsBarrier;

    public static final int trimmerActionsRecyclerView;

    public static final int trimmerAspectsRecyclerView;

    public static final int trimmerContentBackgroundBarrier;

    public static final int trimmerContentBarrier;

    public static final int trimmerParentView = 2131363761;

    public static final int trimmerSurfaceParentView;

    public static final int trimmerThumbsHintText;

    public static final int trimmerThumbsRecyclerView;

    public static final int trimmerTimelineActionButtonsRecyclerView;

    public static final int trimmerTimelineView;

    public static final int trimmerTransitionsRecyclerView;

    public static final int trimmerView;

    public static final int trimmerWaitDialog;

    public static final int tryAgainButton;

    public static final int undoView;

    public static final int undoViewContainer;

    public static final int valueView;

    public static final int videoEditingParentView = 2131363833;

    public static final int videoPreviewParentView = 2131363835;

    public static final int videoSurfaceContainer = 2131363836;

    public static final int videoSurfaceView;

    public static final int videoThumbsRecyclerView;

    public static final int videoVolumeIconView;

    public static final int videoVolumeSeekBar;

    public static final int videoVolumeTextView;

    public static final int videoVolumeTitle;

    public static final int videoVolumeValue;

    public static final int videoVolumeView;

    public static final int view;

    public static final int viewEditorConfigViewer;

    public static final int visible = 2131363872;

    public static final int voiceActionsRecyclerView;

    public static final int voiceRecordButton;

    public static final int voiceRecordingControllerUndoButton;

    public static final int voiceRecordingIcon;

    public static final int volumeCloseButton;

    public static final int volumeContainer;

    public static final int volumeDoneButton;

    public static final int volumeIcon;

    public static final int volumeSeekbar;

    public static final int volumeValueTV;

    public static final int width_filling = 2131363897;

    public static final int wrap_content = 2131363903;
  }
}
