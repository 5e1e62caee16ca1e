package com.fenriro.sdk.gallery;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int checked_color = 0x7f040152;
        public static final int circle_color = 0x7f040169;
        public static final int galleryAlbumBlurViewStyle = 0x7f04038b;
        public static final int galleryAlbumDescTextStyle = 0x7f04038c;
        public static final int galleryAlbumTitleTextStyle = 0x7f04038d;
        public static final int galleryAutoCutButtonStyle = 0x7f04038e;
        public static final int galleryAutoCutNextButtonStyle = 0x7f04038f;
        public static final int galleryBackButtonStyle = 0x7f040390;
        public static final int galleryColumnsNumber = 0x7f040391;
        public static final int galleryEmptyTextStyle = 0x7f040392;
        public static final int galleryItemRadioButtonStyle = 0x7f040394;
        public static final int galleryItemTextStyle = 0x7f040395;
        public static final int galleryNextButtonStyle = 0x7f040396;
        public static final int galleryNextParentStyle = 0x7f040397;
        public static final int gallerySelectionDescriptionStyle = 0x7f040398;
        public static final int galleryTabLayoutStyle = 0x7f040399;
        public static final int galleryTabTextColors = 0x7f04039a;
        public static final int galleryTitleTextStyle = 0x7f04039b;
        public static final int gallery_album_divider_color = 0x7f04039c;
        public static final int gallery_bg_color = 0x7f04039d;
        public static final int gallery_item_corner_radius = 0x7f04039e;
        public static final int gallery_item_margin = 0x7f04039f;
        public static final int previewActionButtonStyle = 0x7f040600;
        public static final int previewContainerStyle = 0x7f040601;
        public static final int selectedGalleryItemTextStyle = 0x7f040645;
        public static final int shadow_color = 0x7f040649;
        public static final int show_checked_circle = 0x7f040675;
        public static final int text_color = 0x7f04073a;
        public static final int text_font_family = 0x7f04073b;
        public static final int unchecked_color = 0x7f04080f;
    }
    public static final class color {
        private color() {}

        public static final int color_selector_gallery_next_text = 0x7f060085;
        public static final int color_selector_gallery_next_text_auto_cut = 0x7f060086;
        public static final int dodgerBlue = 0x7f0600f5;
        public static final int gallery_tab_color_state_list = 0x7f06010e;
        public static final int selector_color_ai_clipping = 0x7f060448;
        public static final int selector_color_template = 0x7f060449;
    }
    public static final class dimen {
        private dimen() {}

        public static final int album_arrow_margin = 0x7f070161;
        public static final int album_arrow_width = 0x7f070162;
        public static final int gallery_radio_button_height = 0x7f070222;
        public static final int gallery_selection_description_end_margin = 0x7f070223;
        public static final int gallery_title_horizontal_margins = 0x7f070225;
    }
    public static final class drawable {
        private drawable() {}

        public static final int bg_gallery_item_duration = 0x7f080131;
        public static final int bg_gallery_next_button = 0x7f080132;
        public static final int bg_gallery_next_button_active = 0x7f080133;
        public static final int bg_gallery_next_button_disabled = 0x7f080134;
        public static final int bg_gallery_tab_layout = 0x7f080135;
        public static final int bg_main_ai_clipping = 0x7f080148;
        public static final int bg_main_ai_clipping_active = 0x7f080149;
        public static final int bg_main_ai_clipping_disabled = 0x7f08014a;
        public static final int bg_preview_action_btn = 0x7f08015a;
        public static final int bg_template_action_button = 0x7f08017e;
        public static final int bg_template_action_button_active = 0x7f08017f;
        public static final int bg_template_action_button_disabled = 0x7f080180;
        public static final int ic_arrow_up_with_top_space = 0x7f08036d;
        public static final int ic_autocut_grey = 0x7f08039b;
        public static final int ic_autocut_small = 0x7f08039e;
        public static final int ic_autocut_white = 0x7f08039f;
        public static final int ic_back = 0x7f0803a1;
        public static final int ic_gallery_arrow_back = 0x7f08043d;
        public static final int ic_gallery_back = 0x7f08043e;
        public static final int ic_gallery_back_new = 0x7f08043f;
        public static final int ic_gallery_camera_item = 0x7f080440;
        public static final int ic_gallery_chevron_down = 0x7f080441;
        public static final int ic_gallery_chevron_up = 0x7f080442;
        public static final int ic_gallery_cross_white = 0x7f080443;
        public static final int ic_minus = 0x7f08047f;
        public static final int ic_plus = 0x7f0804db;
        public static final int ic_preview_action_btn = 0x7f0804dc;
        public static final int ic_selectable_close = 0x7f080500;
        public static final int tab_background_selected = 0x7f080670;
        public static final int tab_color_selector = 0x7f080671;
    }
    public static final class id {
        private id() {}

        public static final int aiClippingButtonView = 0x7f0a0064;
        public static final int aiClippingButtonsContainer = 0x7f0a0065;
        public static final int aiClippingDescriptionView = 0x7f0a0066;
        public static final int aiClippingNextButtonView = 0x7f0a0067;
        public static final int aiClippingOrTemplatesRecyclerView = 0x7f0a0068;
        public static final int albumItemImagesCountView = 0x7f0a0069;
        public static final int albumItemThumbnailView = 0x7f0a006a;
        public static final int albumItemTitleView = 0x7f0a006b;
        public static final int albumsParentView = 0x7f0a006f;
        public static final int albumsRecyclerView = 0x7f0a0070;
        public static final int availabilityOverlayView = 0x7f0a00dc;
        public static final int bottomContainer = 0x7f0a00fe;
        public static final int durationLabelView = 0x7f0a0251;
        public static final int durationView = 0x7f0a0252;
        public static final int fullWidthActionButton = 0x7f0a0376;
        public static final int fullWidthActionImageView = 0x7f0a0377;
        public static final int fullWidthActionTitleView = 0x7f0a0378;
        public static final int galleryAlbumsListContainer = 0x7f0a037b;
        public static final int galleryBackView = 0x7f0a037c;
        public static final int galleryEmptyTitleView = 0x7f0a037d;
        public static final int galleryEmptyView = 0x7f0a037e;
        public static final int galleryMainView = 0x7f0a037f;
        public static final int galleryNextButtonView = 0x7f0a0380;
        public static final int galleryParentView = 0x7f0a0381;
        public static final int galleryRecyclerView = 0x7f0a0382;
        public static final int galleryTabs = 0x7f0a0383;
        public static final int galleryTitleArrowView = 0x7f0a0384;
        public static final int galleryTitleView = 0x7f0a0385;
        public static final int galleryTitleViewContainer = 0x7f0a0386;
        public static final int galleryViewPager = 0x7f0a0387;
        public static final int guidelineCenter = 0x7f0a03b8;
        public static final int loadingTrobber = 0x7f0a0470;
        public static final int normalModeContainerView = 0x7f0a0507;
        public static final int normalModeRecyclerView = 0x7f0a0508;
        public static final int normalModeSelectedMediaTitleView = 0x7f0a0509;
        public static final int previewActionBtn = 0x7f0a0585;
        public static final int previewBlurView = 0x7f0a0586;
        public static final int previewContainer = 0x7f0a0588;
        public static final int previewImageView = 0x7f0a0589;
        public static final int previewVideoSurface = 0x7f0a058a;
        public static final int selectRadioBtn = 0x7f0a064f;
        public static final int selectRadioBtnContainer = 0x7f0a0650;
        public static final int selectedDeleteButton = 0x7f0a0653;
        public static final int selectedThumbnailImageView = 0x7f0a0654;
        public static final int thumbnailImageView = 0x7f0a071c;
        public static final int videoCreationFragmentContainer = 0x7f0a07f7;
        public static final int wrap_content = 0x7f0a083f;
    }
    public static final class layout {
        private layout() {}

        public static final int fragment_gallery = 0x7f0d00b0;
        public static final int fragment_gallery_pager = 0x7f0d00b1;
        public static final int fragment_preview = 0x7f0d00c2;
        public static final int item_album = 0x7f0d00e4;
        public static final int item_gallery_thumbnail = 0x7f0d00fd;
        public static final int item_selected_gallery_thumbnail = 0x7f0d011e;
        public static final int view_albums_list = 0x7f0d01d2;
    }
    public static final class plurals {
        private plurals() {}

        public static final int err_gallery_limit_selected = 0x7f120000;
        public static final int gallery_choose_at_least = 0x7f120003;
        public static final int gallery_selection_count_description_image = 0x7f120004;
        public static final int gallery_selection_count_description_mix = 0x7f120005;
        public static final int gallery_selection_count_description_video = 0x7f120006;
    }
    public static final class string {
        private string() {}

        public static final int auto_cut_length = 0x7f1400a7;
        public static final int err_gallery_broken_file = 0x7f140201;
        public static final int err_gallery_not_supported_file = 0x7f140202;
        public static final int err_gallery_template_media_selection = 0x7f140203;
        public static final int gallery = 0x7f140290;
        public static final int gallery_ai_clipping = 0x7f140291;
        public static final int gallery_ai_clipping_description = 0x7f140292;
        public static final int gallery_album_all_media = 0x7f140293;
        public static final int gallery_album_untitled = 0x7f140294;
        public static final int gallery_empty_image_list = 0x7f140295;
        public static final int gallery_empty_media_list = 0x7f140296;
        public static final int gallery_empty_video_list = 0x7f140297;
        public static final int gallery_next = 0x7f140298;
        public static final int gallery_next_amount = 0x7f140299;
        public static final int gallery_next_amount_2_args = 0x7f14029a;
        public static final int gallery_selection_count_default = 0x7f14029b;
        public static final int gallery_tab_title_all = 0x7f14029c;
        public static final int gallery_tab_title_image = 0x7f14029d;
        public static final int gallery_tab_title_video = 0x7f14029e;
        public static final int preview_select = 0x7f140410;
        public static final int preview_unselect = 0x7f140411;
        public static final int serial_x_pattern = 0x7f14045c;
    }
    public static final class style {
        private style() {}

        public static final int GalleryAlbumBlurViewStyle = 0x7f1501f6;
        public static final int GalleryAlbumDescTextStyle = 0x7f1501f7;
        public static final int GalleryAlbumTitleTextStyle = 0x7f1501f8;
        public static final int GalleryAutoCutButtonStyle = 0x7f1501f9;
        public static final int GalleryAutoCutNextButtonStyle = 0x7f1501fa;
        public static final int GalleryBackButtonStyle = 0x7f1501fb;
        public static final int GalleryEmptyTextStyle = 0x7f1501fc;
        public static final int GalleryItemRadioButtonStyle = 0x7f150200;
        public static final int GalleryItemTextStyle = 0x7f150201;
        public static final int GalleryNextButtonStyle = 0x7f150202;
        public static final int GalleryNextParentStyle = 0x7f150203;
        public static final int GallerySelectionDescriptionStyle = 0x7f150204;
        public static final int GalleryTabLayoutStyle = 0x7f150205;
        public static final int GalleryTabTextAppearance = 0x7f150206;
        public static final int GalleryTestTheme = 0x7f150207;
        public static final int GalleryTitleTextStyle = 0x7f150208;
        public static final int PreviewActionButtonStyle = 0x7f15028d;
        public static final int PreviewContainerStyle = 0x7f15028e;
        public static final int SelectedGalleryItemTextStyle = 0x7f1502a5;
    }
    public static final class styleable {
        private styleable() {}

        public static final int GalleryStyle_galleryAlbumBlurViewStyle = 0;
        public static final int GalleryStyle_galleryAlbumDescTextStyle = 1;
        public static final int GalleryStyle_galleryAlbumTitleTextStyle = 2;
        public static final int GalleryStyle_galleryAutoCutButtonStyle = 3;
        public static final int GalleryStyle_galleryAutoCutNextButtonStyle = 4;
        public static final int GalleryStyle_galleryBackButtonStyle = 5;
        public static final int GalleryStyle_galleryColumnsNumber = 6;
        public static final int GalleryStyle_galleryEmptyTextStyle = 7;
        public static final int GalleryStyle_galleryItemRadioButtonStyle = 8;
        public static final int GalleryStyle_galleryItemTextStyle = 9;
        public static final int GalleryStyle_galleryNextButtonStyle = 10;
        public static final int GalleryStyle_galleryNextParentStyle = 11;
        public static final int GalleryStyle_gallerySelectionDescriptionStyle = 12;
        public static final int GalleryStyle_galleryTabLayoutStyle = 13;
        public static final int GalleryStyle_galleryTabTextColors = 14;
        public static final int GalleryStyle_galleryTitleTextStyle = 15;
        public static final int GalleryStyle_gallery_album_divider_color = 16;
        public static final int GalleryStyle_gallery_bg_color = 17;
        public static final int GalleryStyle_gallery_item_corner_radius = 18;
        public static final int GalleryStyle_gallery_item_margin = 19;
        public static final int GalleryStyle_previewActionButtonStyle = 20;
        public static final int GalleryStyle_previewContainerStyle = 21;
        public static final int GalleryStyle_selectedGalleryItemTextStyle = 22;
        public static final int RadioButtonWithNumber_checked_color = 0;
        public static final int RadioButtonWithNumber_circle_color = 1;
        public static final int RadioButtonWithNumber_shadow_color = 2;
        public static final int RadioButtonWithNumber_show_checked_circle = 3;
        public static final int RadioButtonWithNumber_text_color = 4;
        public static final int RadioButtonWithNumber_text_font_family = 5;
        public static final int RadioButtonWithNumber_unchecked_color = 6;
        public static final int[] GalleryStyle = {
            0x7f04038b, 0x7f04038c, 0x7f04038d, 0x7f04038e,
            0x7f04038f, 0x7f040390, 0x7f040391, 0x7f040392,
            0x7f040394, 0x7f040395, 0x7f040396, 0x7f040397,
            0x7f040398, 0x7f040399, 0x7f04039a, 0x7f04039b,
            0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f,
            0x7f040600, 0x7f040601, 0x7f040645
        };
        public static final int[] RadioButtonWithNumber = {
            0x7f040152, 0x7f040169, 0x7f040649, 0x7f040675,
            0x7f04073a, 0x7f04073b, 0x7f04080f
        };
    }
}
