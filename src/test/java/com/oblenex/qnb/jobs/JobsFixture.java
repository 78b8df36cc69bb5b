package com.oblenex.qnb.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.oblenex.qnb.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Set-up for the jobs tests: the next screen and the fragments shown. */
final class JobsFixture {
    private JobsFixture() {
    }

    /** Waits for the screen the activity starts next, checks its type and starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Fixtures.nextStarted(from);
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Fixtures.start(type, intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return (T) child;
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
