package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;

public class f implements Transformation<GifBitmapWrapper> {
    private final Transformation<Bitmap> a;
    private final Transformation<GifDrawable> b;

    /**
     * The gif transformation is built from the same bitmap transformation and pool, which is why
     * getId() returns only the bitmap id.
     */
    public f(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation, bitmapPool));
    }

    f(Transformation<Bitmap> bitmapTransformation,
                                   Transformation<GifDrawable> gifDataTransformation) {
        this.a = bitmapTransformation;
        this.b = gifDataTransformation;
    }

    @Override
    public Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int outWidth,
            int outHeight) {
        final Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        final Resource<GifDrawable> gifResource = resource.get().getGifResource();
        // Only one branch runs. The bitmap part is preferred, and the gif part is transformed only
        // when there is no bitmap part or a is null.
        if (bitmapResource != null && a != null) {
            final Resource<Bitmap> transformed = a.transform(bitmapResource, outWidth,
                    outHeight);
            // If the transformation returns the same resource, the input is returned unchanged.
            // Otherwise a new wrapper keeps the untouched part as it was.
            if (!bitmapResource.equals(transformed)) {
                final GifBitmapWrapper gifBitmap = new GifBitmapWrapper(transformed,
                        resource.get().getGifResource());
                resource = new GifBitmapWrapperResource(gifBitmap);
            }
        } else if (gifResource != null && b != null) {
            final Resource<GifDrawable> transformed = b.transform(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                final GifBitmapWrapper gifBitmap = new GifBitmapWrapper(resource.get().getBitmapResource(),
                        transformed);
                resource = new GifBitmapWrapperResource(gifBitmap);
            }
        }

        return resource;
    }

    @Override
    public String getId() {
        // The gif transformation is based on the given Bitmap transformation, so just the bitmap transformation's id is enough here.
        return a.getId();
    }
}
