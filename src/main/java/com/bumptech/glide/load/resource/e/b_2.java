package com.bumptech.glide.load.resource.e;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class b_2 implements c<Bitmap, j> {
    private final Resources a;
    private final com.bumptech.glide.load.b.a.c b;

    public b_2(Resources resources, com.bumptech.glide.load.b.a.c bitmapPool) {
        this.a = resources;
        this.b = bitmapPool;
    }

    @Override
    public k<j> a(k<Bitmap> toTranscode) {
        // The drawable uses the given Resources, and the returned resource keeps the bitmap pool
        // b.
        j drawable = new j(a, toTranscode.b());
        return new com.bumptech.glide.load.resource.bitmap.k(drawable, b);
    }

    @Override
    public String a() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
