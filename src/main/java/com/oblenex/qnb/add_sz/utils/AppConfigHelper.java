/*
 * Remembers the account phone (and password) of the last successful registration, in
 * SharedPreferences.
 */
package com.oblenex.qnb.add_sz.utils;

import android.content.Context;

public class AppConfigHelper {

    private static final AppConfigHelper INSTANCE = new AppConfigHelper();

    public static AppConfigHelper getInstance() {
        return INSTANCE;
    }

    public void saveAccount(Context context, String phone, String password) {
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("phone", phone)
                .putString("password", password)
                .apply();
    }
}
