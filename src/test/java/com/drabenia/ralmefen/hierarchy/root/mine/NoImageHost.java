package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.drabenia.ralmefen.AppContext;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;

/**
 * The screens put the app's fixed image hosts before the server's picture paths, which tests never
 * call: while this rule holds, Glide gets no picture from any address.
 */
public class NoImageHost extends ExternalResource {

    @Override
    protected void before() {
        Glide.get(AppContext.getInstance()).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new DataFetcher<InputStream>() {
                    @Override
                    public InputStream loadData(Priority priority) throws IOException {
                        throw new IOException("no image host in tests");
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public String getId() {
                        return url.toStringUrl();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
