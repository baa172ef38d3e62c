package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class a_2 implements c<com.bumptech.glide.load.resource.d.a_2, com.bumptech.glide.load.resource.a.b_2> {
    private final c<Bitmap, j> a;

    public a_2(c<Bitmap, j> bitmapDrawableResourceTranscoder) {
        this.a = bitmapDrawableResourceTranscoder;
    }

    @Override
    public k<com.bumptech.glide.load.resource.a.b_2> a(k<com.bumptech.glide.load.resource.d.a_2> toTranscode) {
        final com.bumptech.glide.load.resource.d.a_2 gifBitmap = toTranscode.b();
        // A bitmap part takes priority and is turned into a drawable; only without one is the gif
        // part returned as it is.
        final k<Bitmap> bitmapResource = gifBitmap.b();
        final k<? extends com.bumptech.glide.load.resource.a.b_2> result;
        //比较奇怪对于只有一个Gif帧时bitmap是不为空的
        if (bitmapResource != null) {
            //将bitmap转成drawable
            result = a.a(bitmapResource);
        } else {
            result = gifBitmap.c();
        }
        // Unchecked cast, needed because result is declared with a wildcard type.
        return (k<com.bumptech.glide.load.resource.a.b_2>) result;
    }

    @Override
    public String a() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
