/*
 * Builds a dialer intent prefilled with the number; NEW_TASK lets non-activity contexts start it.
 */
package com.oblenex.qnb.add_sz.utils;

import android.content.Intent;
import android.net.Uri;

public final class PhoneIntents {

	public static Intent createDialIntent(String phoneNumber) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

}
