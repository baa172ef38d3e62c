package com.bumptech.glide.load.resource.e;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class b_2 implements ResourceTranscoder<Bitmap, GlideBitmapDrawable> {
    private final Resources a;
    private final BitmapPool b;

    public b_2(Resources resources, BitmapPool bitmapPool) {
        this.a = resources;
        this.b = bitmapPool;
    }

    @Override
    public Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The drawable uses the given Resources, and the returned resource keeps the bitmap pool
        // b.
        GlideBitmapDrawable drawable = new GlideBitmapDrawable(a, toTranscode.get());
        return new GlideBitmapDrawableResource(drawable, b);
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
