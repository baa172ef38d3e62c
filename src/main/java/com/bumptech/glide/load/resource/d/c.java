package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes either a gif drawable or a {@link android.graphics.Bitmap} resource
 * from an {@link java.io.InputStream} taken from the source wrapper.
 */
public class c implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Shared default header parser and stream wrapper used by the public constructor; the
     * package-private constructor lets other instances be passed in.
     */
    private static final b_2 a = new b_2();
    private static final a_2 b = new a_2();
    private String h;

    private final ResourceDecoder<ImageVideoWrapper, Bitmap> c;
    private final ResourceDecoder<InputStream, GifDrawable> d;
    private final BitmapPool e;
    private final b_2 f;
    private final a_2 g;

    public c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
                                    ResourceDecoder<InputStream, GifDrawable> gifDecoder,
                                    BitmapPool bitmapPool,
                                    b_2 parser, a_2 streamFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = parser;
        this.g = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height)
            throws IOException {
        // The bytes are handed back to pool in the finally block, so they are returned even when
        // decoding throws.
        final ByteArrayPool pool = ByteArrayPool.get();
        final byte[] tempBytes = pool.getBytes();
        final GifBitmapWrapper wrapper;
        try {
            wrapper = a(source, width, height, tempBytes);
        } finally {
            pool.releaseBytes(tempBytes);
        }
        // Null when neither the gif nor the bitmap path produced a result.
        return wrapper != null ? new GifBitmapWrapperResource(wrapper) : null;
    }

    private GifBitmapWrapper a(ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        final GifBitmapWrapper result;
        // With a stream, its header picks gif or bitmap; without one, only the bitmap decoder is
        // tried.
        if (source.getStream() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        final InputStream bis = g.a(source.getStream(), bytes);
        // Header parsing must read no more than 2048 bytes, or the reset below cannot return to
        // the start.
        bis.mark(2048);
        final ImageHeaderParser.ImageType type = f.a(bis);
        // Reset before any decoder reads, so both the gif and bitmap decoders start at byte 0.
        bis.reset();
        GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Decoding the gif may fail even if the type matches.
        if (result == null) {
            // We can only reset the buffered InputStream, so to start from the beginning of the stream, we need to
            // pass in a new source containing the buffered stream rather than the original stream.
            final ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
            result = b(forBitmapDecoder, width, height);
        }
        return result;
    }

    private GifBitmapWrapper a(InputStream bis, int width, int height)
            throws IOException {
        GifBitmapWrapper result = null;
        final Resource<GifDrawable> gifResource = d.decode(bis, width, height);
        if (gifResource != null) {
            final GifDrawable drawable = gifResource.get();
            // When getFrameCount() is 1 or less, only a bitmap resource built from getFirstFrame() is kept, so
            // the wrapper never holds both parts.
            if (drawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null /*bitmapResource*/, gifResource);
            } else {
                final Resource<Bitmap> bitmapResource = new BitmapResource(drawable.getFirstFrame(),
                        e);
                result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
            }
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper toDecode, int width, int height)
            throws IOException {
        GifBitmapWrapper result = null;
        // A null bitmap resource gives a null wrapper, which the public decode turns into a null
        // result.
        final Resource<Bitmap> bitmapResource = c.decode(toDecode, width, height);
        if (bitmapResource != null) {
            result = new GifBitmapWrapper(bitmapResource, null);
        }
        return result;
    }

    @Override
    public String getId() {
        // Computed once and cached. The gif decoder id comes first, so the same decoders always
        // give the same string.
        if (h == null) {
            h = d.getId() + c.getId();
        }
        return h;
    }

    /**
     * Wraps header parsing so another parser can be passed to the package-private constructor.
     */
    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).getType();
        }
    }

    /**
     * Wraps the source stream with the given buffer so the stream can be marked and reset.
     */
    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
