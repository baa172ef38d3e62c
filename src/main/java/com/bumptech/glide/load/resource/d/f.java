package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;

public class f implements com.bumptech.glide.load.g<a_2> {
    private final com.bumptech.glide.load.g<Bitmap> a;
    private final com.bumptech.glide.load.g<com.bumptech.glide.load.resource.c.b_2> b;

    /**
     * The gif transformation is built from the same bitmap transformation and pool, which is why
     * a() returns only the bitmap id.
     */
    public f(com.bumptech.glide.load.b.a.c bitmapPool, com.bumptech.glide.load.g<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new com.bumptech.glide.load.resource.c.e(bitmapTransformation, bitmapPool));
    }

    f(com.bumptech.glide.load.g<Bitmap> bitmapTransformation,
                                   com.bumptech.glide.load.g<com.bumptech.glide.load.resource.c.b_2> gifDataTransformation) {
        this.a = bitmapTransformation;
        this.b = gifDataTransformation;
    }

    @Override
    public k<a_2> a(k<a_2> resource, int outWidth,
            int outHeight) {
        final k<Bitmap> bitmapResource = resource.b().b();
        final k<com.bumptech.glide.load.resource.c.b_2> gifResource = resource.b().c();
        // Only one branch runs. The bitmap part is preferred, and the gif part is transformed only
        // when there is no bitmap part or a is null.
        if (bitmapResource != null && a != null) {
            final k<Bitmap> transformed = a.a(bitmapResource, outWidth,
                    outHeight);
            // If the transformation returns the same resource, the input is returned unchanged.
            // Otherwise a new wrapper keeps the untouched part as it was.
            if (!bitmapResource.equals(transformed)) {
                final a_2 gifBitmap = new a_2(transformed,
                        resource.b().c());
                resource = new b_2(gifBitmap);
            }
        } else if (gifResource != null && b != null) {
            final k<com.bumptech.glide.load.resource.c.b_2> transformed = b.a(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                final a_2 gifBitmap = new a_2(resource.b().b(),
                        transformed);
                resource = new b_2(gifBitmap);
            }
        }

        return resource;
    }

    @Override
    public String a() {
        // The gif transformation is based on the given Bitmap transformation, so just the bitmap transformation's id is enough here.
        return a.a();
    }
}
