/*
 * Lazily creates one shared Retrofit instance with the configured base URL and a Gson converter,
 * and every caller reuses it.
 */
package com.ralrivo.apps.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit client = null;

    public static Retrofit getClient() {
        if (client == null) {
            // Built on the first call, so changing ServerConfig.apiBaseUrl afterwards has no
            // effect.
            client = new Retrofit.Builder().baseUrl(ServerConfig.apiBaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return client;
    }

}
