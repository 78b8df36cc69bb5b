package com.oblenex.qnb;

import com.oblenex.qnb.request.RequestSender;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Runs as each test's set-up begins: a test may end while an answer is still on its way (a reload
 * that a broadcast asks for besides the screen's own), and Volley would deliver it while the next
 * test's environment is half built, failing that test. Requests still open are cancelled, so their
 * answers are dropped; the application's start cancels them too, only later.
 */
public class DropLateAnswers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            RequestSender.getQueue().cancelAll(request -> true);
        } catch (IllegalStateException firstTest) {
            // no queue yet: nothing was sent
        }
    }
}
