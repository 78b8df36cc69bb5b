/*
 * Builds the Retrofit FoodService for one base URL: Gson bodies, calls returned as RxJava 1
 * Observables. The callers pass the server's address as the second argument; the context may be
 * null (loaders are built in fragment constructors, before attach).
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuilder {

    private final String baseUrl;

    private ApiBuilder(String baseUrl) {
        // Retrofit needs a base URL that ends with a slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static ApiBuilder create(Context context, String baseUrl) {
        return new ApiBuilder(baseUrl);
    }

    public FoodService build() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FoodService.class);
    }
}
