package com.oblenex.qnb.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no native library folder: Fresco's SoLoader starts in its own test mode. */
@Implements(SoLoader.class)
public class TestModeSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
