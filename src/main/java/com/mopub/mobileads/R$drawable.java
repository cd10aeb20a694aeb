package com.mopub.mobileads;

/**
 * Drawable resource IDs. Each value must match the app's compiled resource table, so regenerate
 * them from resources rather than edit by hand.
 */
public final class R$drawable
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
