/*
 * Subclass of the keyboard library's image loader that loads file and asset keys through Glide.
 * getInstance returns a new loader on every call and does not use its context. The superclass
 * constructor receives null.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

public class FileAssetImageLoader extends sj.keyboard.utils.imageloader.ImageLoader {


    protected FileAssetImageLoader() {
        super(null);
    }

    public static FileAssetImageLoader getInstance(Context context) {
        return new FileAssetImageLoader();
    }

    @Override
    protected void displayImageFromFile(String key, ImageView imageView) throws IOException {
        // Removes the file scheme so the key becomes a plain path, which Glide decodes as a bitmap
        // into the view.
        String filePath = sj.keyboard.utils.imageloader.ImageBase.Scheme.FILE.crop(key);
        Glide.with(imageView.getContext()).load(filePath).asBitmap().into(imageView);
    }

    @Override
    protected void displayImageFromAssets(String key, ImageView imageView) throws IOException {
        String assetFile = sj.keyboard.utils.imageloader.ImageBase.Scheme.cropScheme(key);
        //加载本地asset文件
        Uri uri=Uri.parse("file:///android_asset/"+assetFile);
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}
