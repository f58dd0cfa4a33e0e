/*
 * Builds the app's OkHttpClient on the first request and returns that same instance on every later
 * call. Connection pooling and TLS settings are therefore shared by every caller. The TLS setup
 * swaps in its own trust manager and host name verifier.
 */
package com.obletia.util;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by the app and Glide. It trusts every certificate and host name
 * (unsafe), as UnsafeOkHttpGlideModule's name says.
 */
public final class HttpClientProvider {
    private static OkHttpClient client;

    private HttpClientProvider() {}

    /**
     * synchronized makes the null check and the build one step, so threads racing on the first
     * call still end up with a single client.
     */
    public static synchronized OkHttpClient getSharedClient() {
        if (client == null) {
            try {
                X509TrustManager trustAll = new X509TrustManager() {
                    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {}
                    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {}
                    @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                };
                SSLContext ssl = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is presented; the SecureRandom
                // seeds the context's randomness.
                ssl.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                client = new OkHttpClient.Builder()
                        .sslSocketFactory(ssl.getSocketFactory(), trustAll)
                        .hostnameVerifier((hostname, session) -> true)
                        .build();
            } catch (Exception e) {
                // A failure to get or initialise the TLS context is rethrown unchecked. client
                // stays null, so a later call tries to build it again.
                throw new IllegalStateException(e);
            }
        }
        return client;
    }
}
