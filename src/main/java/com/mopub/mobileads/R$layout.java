package com.mopub.mobileads;

/**
 * Layout resource IDs for inflation. Values must match the resource build.
 */
public final class R$layout
{

    public static final int mraid_browser = 0x7f030037;
    public static final int video_loading_progress = 0x7f030044;
}
