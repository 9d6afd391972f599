package com.branelin.sdk.network;

import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.config.ApplicationContextHolder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The SDK server's hosts. Each service lives under the "server_host" setting, at the service's
 * name: account/, purchase/, realname/, addiction/, origin/, rank/, cloud/, customer/.
 */
public class UrlManager {
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    static String getHost(String service) {
        String server = SDKConfigManager.getStringConfig("server_host", ApplicationContextHolder.get());
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server + service + "/";
    }

    /**
     * One Retrofit per base URL; the @Body Strings go out as they are, the responses are read by
     * the project's GsonConverterFactory.
     */
    private static synchronized Retrofit retrofit(String service) {
        String baseUrl = getHost(service);
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static Retrofit getAccountRetrofit() {
        return retrofit("account");
    }

    public static Retrofit getPurchaseRetrofit() {
        return retrofit("purchase");
    }

    public static Retrofit getRealnameHost() {
        return retrofit("realname");
    }

    public static Retrofit getAddictionHost() {
        return retrofit("addiction");
    }

    public static Retrofit getOriginRetrofit() {
        return retrofit("origin");
    }

    public static Retrofit getRankQueryRetrofit() {
        return retrofit("rank");
    }

    public static Retrofit getCloudFile() {
        return retrofit("cloud");
    }

    public static Retrofit getCustomerRetrofit() {
        return retrofit("customer");
    }

    public static String getCustomerHost() {
        return getHost("customer");
    }
}
