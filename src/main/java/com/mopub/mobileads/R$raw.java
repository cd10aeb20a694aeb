package com.mopub.mobileads;

/**
 * ID of a raw resource. It must match the packaged raw file.
 */
public final class R$raw
{

    public static final int mraid = 0x7f060000;
}
