package com.oblenex.qnb.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the framework's own TabActivity run, so the tabs' child activities start. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
