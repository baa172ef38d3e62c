package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes either a gif drawable or a {@link android.graphics.Bitmap} resource
 * from an {@link java.io.InputStream} taken from the source wrapper.
 */
public class c implements com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, com.bumptech.glide.load.resource.d.a_2> {
    /**
     * Shared default header parser and stream wrapper used by the public constructor; the
     * package-private constructor lets other instances be passed in.
     */
    private static final b_2 a = new b_2();
    private static final a_2 b = new a_2();
    private String h;

    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> c;
    private final com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> d;
    private final com.bumptech.glide.load.b.a.c e;
    private final b_2 f;
    private final a_2 g;

    public c(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
            com.bumptech.glide.load.b.a.c bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    c(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
                                    com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
                                    com.bumptech.glide.load.b.a.c bitmapPool,
                                    b_2 parser, a_2 streamFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = parser;
        this.g = streamFactory;
    }

    @Override
    public k<com.bumptech.glide.load.resource.d.a_2> a(com.bumptech.glide.load.c.g source, int width, int height)
            throws IOException {
        // The bytes are handed back to pool in the finally block, so they are returned even when
        // decoding throws.
        final com.bumptech.glide.i.a_2 pool = com.bumptech.glide.i.a_2.a();
        final byte[] tempBytes = pool.b();
        final com.bumptech.glide.load.resource.d.a_2 wrapper;
        try {
            wrapper = a(source, width, height, tempBytes);
        } finally {
            pool.a(tempBytes);
        }
        // Null when neither the gif nor the bitmap path produced a result.
        return wrapper != null ? new com.bumptech.glide.load.resource.d.b_2(wrapper) : null;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] bytes) throws IOException {
        final com.bumptech.glide.load.resource.d.a_2 result;
        // With a stream, its header picks gif or bitmap; without one, only the bitmap decoder is
        // tried.
        if (source.a() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] bytes) throws IOException {
        final InputStream bis = g.a(source.a(), bytes);
        // Header parsing must read no more than 2048 bytes, or the reset below cannot return to
        // the start.
        bis.mark(2048);
        final ImageHeaderParser.ImageType type = f.a(bis);
        // Reset before any decoder reads, so both the gif and bitmap decoders start at byte 0.
        bis.reset();
        com.bumptech.glide.load.resource.d.a_2 result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Decoding the gif may fail even if the type matches.
        if (result == null) {
            // We can only reset the buffered InputStream, so to start from the beginning of the stream, we need to
            // pass in a new source containing the buffered stream rather than the original stream.
            final com.bumptech.glide.load.c.g forBitmapDecoder = new com.bumptech.glide.load.c.g(bis, source.b());
            result = b(forBitmapDecoder, width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(InputStream bis, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.d.a_2 result = null;
        final k<com.bumptech.glide.load.resource.c.b_2> gifResource = d.a(bis, width, height);
        if (gifResource != null) {
            final com.bumptech.glide.load.resource.c.b_2 drawable = gifResource.b();
            // When e() is 1 or less, only a bitmap resource built from drawable.b() is kept, so
            // the wrapper never holds both parts.
            if (drawable.e() > 1) {
                result = new com.bumptech.glide.load.resource.d.a_2(null /*bitmapResource*/, gifResource);
            } else {
                final k<Bitmap> bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(drawable.b(),
                        e);
                result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null /*gifResource*/);
            }
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g toDecode, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.d.a_2 result = null;
        // A null bitmap resource gives a null wrapper, which the public a turns into a null
        // result.
        final k<Bitmap> bitmapResource = c.a(toDecode, width, height);
        if (bitmapResource != null) {
            result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
        }
        return result;
    }

    @Override
    public String a() {
        // Computed once and cached. The gif decoder id comes first, so the same decoders always
        // give the same string.
        if (h == null) {
            h = d.a() + c.a();
        }
        return h;
    }

    /**
     * Wraps header parsing so another parser can be passed to the package-private constructor.
     */
    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).b();
        }
    }

    /**
     * Wraps the source stream with the given buffer so the stream can be marked and reset.
     */
    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new n(is, buffer);
        }
    }
}
