package com.mopub.mobileads;

/**
 * View IDs used for lookups. Each must match the ID assigned in the compiled resources, and no two
 * may share a value.
 */
public final class R$id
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
