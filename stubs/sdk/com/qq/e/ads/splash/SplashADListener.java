/*
 * Stand-in for the GDT ads SDK's SplashADListener (library not served).
 */
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(int errorCode);
}
