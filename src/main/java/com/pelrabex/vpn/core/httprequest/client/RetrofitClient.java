/*
 * Holds one OkHttp client and a Retrofit-built ApiService for the server base URL, decoding JSON
 * with a shared Gson and returning RxJava Observables. init() builds the HTTP client, with
 * body-level logging and 40-second connect and read timeouts, and then an ApiService.
 * getApiService() rebuilds Retrofit lazily whenever reset() has cleared it, reusing that client.
 */
package com.pelrabex.vpn.core.httprequest.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitia.app.common.ApiUrls;
import com.pelrabex.vpn.core.network.ApiService;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Singleton
public final class RetrofitClient {
    protected Gson gson = new GsonBuilder().create();
    protected Retrofit retrofit;
    protected ApiService apiService;

    protected OkHttpClient httpClient;

    /**
     * Only the Retrofit field is cleared; the next getApiService() call rebuilds it and its
     * ApiService, reading ApiUrls.serverBaseUrl again.
     */
    public final void reset() {
        retrofit = null;
    }

    @Inject
    public RetrofitClient() {}

    public final ApiService getApiService() {
        // A rebuild passes httpClient, so init() has to have run first.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(ApiUrls.serverBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(httpClient).build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }


    public final void init() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);
        httpClient = builder.connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS).build();

        retrofit = new Retrofit.Builder().baseUrl(ApiUrls.serverBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(httpClient).build();
        apiService = retrofit.create(ApiService.class);
    }

}
