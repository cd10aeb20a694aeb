package com.mopub.mobileads;

/**
 * Resource IDs of the ad views, one nested class per resource type.
 */
public final class R
{
    /**
     * Drawable resource IDs. Each value must match the app's compiled resource table, so regenerate
     * them from resources rather than edit by hand.
     */
    public static final class drawable
    {
        public static final int bkgrnd = 0x7f020074;
        public static final int close_button_normal = 0x7f02007d;
        public static final int close_button_pressed = 0x7f02007e;
        public static final int close = 0x7f02007c;
        public static final int default_video_poster = 0x7f020080;
        public static final int leftarrow = 0x7f0200d3;
        public static final int refresh = 0x7f0200e9;
        public static final int rightarrow = 0x7f0200eb;
        public static final int unleftarrow = 0x7f020116;
        public static final int unrightarrow = 0x7f020117;
    }

    /**
     * View IDs used for lookups. Each must match the ID assigned in the compiled resources, and no two
     * may share a value.
     */
    public static final class id
    {
        public static final int ad_container_layout_id = 0x7f070002;
        public static final int browserBackButton = 0x7f0700a0;
        public static final int browserCloseButton = 0x7f0700a3;
        public static final int browserForwardButton = 0x7f0700a1;
        public static final int browserRefreshButton = 0x7f0700a2;
        public static final int linearLayout1 = 0x7f07009f;
        public static final int placeholder_view_id = 0x7f070000;
        public static final int progress_indicator = 0x7f0700bc;
        public static final int relativeLayout1 = 0x7f07009e;
        public static final int modal_container_layout_id = 0x7f070001;
        public static final int webView = 0x7f0700a4;
    }

    /**
     * Layout resource IDs for inflation. Values must match the resource build.
     */
    public static final class layout
    {
        public static final int mraid_browser = 0x7f030037;
        public static final int video_loading_progress = 0x7f030044;
    }

    /**
     * ID of a raw resource. It must match the packaged raw file.
     */
    public static final class raw
    {
        public static final int mraid = 0x7f060000;
    }
}
