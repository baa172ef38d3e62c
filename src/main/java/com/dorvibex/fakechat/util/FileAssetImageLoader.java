package com.dorvibex.fakechat.util;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import java.io.IOException;

public class FileAssetImageLoader extends sj.keyboard.d.a.b_2 {


    protected FileAssetImageLoader() {
        super(null);
    }

    @Override
    protected void a(String key, ImageView imageView) throws IOException {
        String filePath = sj.keyboard.d.a.a_2.a_3.FILE.b(key);
        g_2.b(imageView.getContext()).a(filePath).j().a(imageView);
    }

    @Override
    protected void b(String key, ImageView imageView) throws IOException {
        String assetFile = sj.keyboard.d.a.a_2.a_3.d(key);
        sj.keyboard.d.a.a_2.a_3.a(key).b(key);
        //加载本地asset文件
        Uri uri=Uri.parse("file:///android_asset/"+assetFile);
        g_2.b(imageView.getContext()).a(uri).a(imageView);
    }
}
