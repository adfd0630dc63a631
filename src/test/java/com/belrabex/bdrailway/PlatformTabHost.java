package com.belrabex.bdrailway;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own stand-in for TabHost keeps its tabs in a list and selects none. These empty
 * shadows take its place (robolectric.properties), so that the platform's TabHost runs as it is.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}
}
