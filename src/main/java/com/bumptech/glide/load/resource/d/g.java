package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class g implements com.bumptech.glide.f.b_2<com.bumptech.glide.load.c.g, a_2> {

    private final com.bumptech.glide.load.e<File, a_2> a;
    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, a_2> b;
    private final com.bumptech.glide.load.f<a_2> c;
    private final com.bumptech.glide.load.b_2<com.bumptech.glide.load.c.g> d;

    public g(
            com.bumptech.glide.f.b_2<com.bumptech.glide.load.c.g, Bitmap> bitmapProvider,
            com.bumptech.glide.f.b_2<InputStream, com.bumptech.glide.load.resource.c.b_2> gifProvider,
            com.bumptech.glide.load.b.a.c bitmapPool) {
        // One decoder serves both the direct source path (b) and, once wrapped, the file path (a),
        // so both choose gif or bitmap the same way.
        c decoder =
                new c(
                        bitmapProvider.b(),
                        gifProvider.b(),
                        bitmapPool);
        this.a = new com.bumptech.glide.load.resource.b.c<>(
                new e(decoder));
        this.b = decoder;
        // The encoder combines the encoders of both providers, while the source encoder comes from
        // the bitmap provider alone.
        this.c = new d(bitmapProvider.d(), gifProvider.d());
        this.d = bitmapProvider.c();
    }

    @Override
    public com.bumptech.glide.load.e<File, a_2> a() {
        return a;
    }

    @Override
    public com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, a_2> b() {
        return b;
    }

    @Override
    public com.bumptech.glide.load.b_2<com.bumptech.glide.load.c.g> c() {
        return d;
    }

    @Override
    public com.bumptech.glide.load.f<a_2> d() {
        return c;
    }
}
