package com.oblenex.qnb.home;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** Set-up for the home/cart tests: intents for the screens. */
final class HomeFixture {

    private HomeFixture() {
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
