package com.dorvibex.fakechat.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

public class FileAssetImageLoader extends sj.keyboard.d.a.b_2 {


    protected FileAssetImageLoader() {
        super(null);
    }

    public static FileAssetImageLoader getInstance(Context context) {
        return new FileAssetImageLoader();
    }

    @Override
    protected void a(String key, ImageView imageView) throws IOException {
        String filePath = sj.keyboard.d.a.a_2.a_3.FILE.b(key);
        Glide.with(imageView.getContext()).load(filePath).asBitmap().into(imageView);
    }

    @Override
    protected void b(String key, ImageView imageView) throws IOException {
        String assetFile = sj.keyboard.d.a.a_2.a_3.d(key);
        sj.keyboard.d.a.a_2.a_3.a(key).b(key);
        //加载本地asset文件
        Uri uri=Uri.parse("file:///android_asset/"+assetFile);
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}
