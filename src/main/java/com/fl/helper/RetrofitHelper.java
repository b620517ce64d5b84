package com.fl.helper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {

    /**
     * The server's base URL is a setting: the system property fl.server, else the stub server on
     * this machine.
     */
    public static final String SERVER_PROPERTY = "fl.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * Replies come back as raw String bodies, parsed by the callers.
     */
    public static Retrofit getStringRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
