package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResourceEncoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperStreamResourceDecoder;
import com.bumptech.glide.provider.DataLoadProvider;

import java.io.File;
import java.io.InputStream;

public class g implements DataLoadProvider<ImageVideoWrapper, GifBitmapWrapper> {

    private final ResourceDecoder<File, GifBitmapWrapper> a;
    private final ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> b;
    private final ResourceEncoder<GifBitmapWrapper> c;
    private final Encoder<ImageVideoWrapper> d;

    public g(
            DataLoadProvider<ImageVideoWrapper, Bitmap> bitmapProvider,
            DataLoadProvider<InputStream, GifDrawable> gifProvider,
            BitmapPool bitmapPool) {
        // One decoder serves both the direct source path (b) and, once wrapped, the file path (a),
        // so both choose gif or bitmap the same way.
        c decoder =
                new c(
                        bitmapProvider.getSourceDecoder(),
                        gifProvider.getSourceDecoder(),
                        bitmapPool);
        this.a = new FileToStreamDecoder<>(
                new GifBitmapWrapperStreamResourceDecoder(decoder));
        this.b = decoder;
        // The encoder combines the encoders of both providers, while the source encoder comes from
        // the bitmap provider alone.
        this.c = new GifBitmapWrapperResourceEncoder(bitmapProvider.getEncoder(), gifProvider.getEncoder());
        this.d = bitmapProvider.getSourceEncoder();
    }

    @Override
    public ResourceDecoder<File, GifBitmapWrapper> getCacheDecoder() {
        return a;
    }

    @Override
    public ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> getSourceDecoder() {
        return b;
    }

    @Override
    public Encoder<ImageVideoWrapper> getSourceEncoder() {
        return d;
    }

    @Override
    public ResourceEncoder<GifBitmapWrapper> getEncoder() {
        return c;
    }
}
