/*
 * Registered through Glide's @GlideModule annotation, so Glide calls registerComponents once while
 * building its instance. Replacing the GlideUrl-to-InputStream loader, rather than appending one,
 * makes every URL image fetch go through the shared OkHttpClient and its settings.
 */
package com.obletia.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 让 Glide 的网络图片加载统一使用共享的 OkHttpClient。
 */
@GlideModule
public class UnsafeOkHttpGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = HttpClientProvider.getSharedClient();

        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(client)
        );
    }
}
