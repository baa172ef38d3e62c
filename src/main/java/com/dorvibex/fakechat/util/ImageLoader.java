package com.dorvibex.fakechat.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    /**
     * 计算图片的显示尺寸
     * @param context 上下文
     * @param path  图片路径
     * @param sourceType  图片来源类型（0 资源，1 文件，2 assets）
     * @param displayWidth 最大宽度
     * @param displayHeight 最大高度
     * @return 缩放后的宽和高
     */
    public static int[] getImageSize(Context context,String path,int sourceType,int displayWidth,int displayHeight){
        // inJustDecodeBounds makes each decode call fill only outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        // For case 0, the path must be a decimal number or parseInt throws. For any other unlisted
        // type, or when decoding fails, the bounds are not filled, and the code below works with
        // whatever outWidth and outHeight already hold.
        switch (sourceType){
            case 0:
                BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(path), options);
                break;
            case 1:
                BitmapFactory.decodeFile(path,options);
                break;
            case 2:
                AssetManager am=context.getResources().getAssets();
                try {
                    InputStream is=am.open(path.replace("assets://", ""));
                    BitmapFactory.decodeStream(is,null,options);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        int size[]=new int[2];
        int realWidth=options.outWidth;
        int realHeight=options.outHeight;
        // The aspect ratio decides which limit applies: wide images are capped by displayWidth,
        // tall images by displayHeight.
        float rW_H=realWidth*1.0f/realHeight;
        int scaledW,scaledH;
        //宽度大于高度
        if(rW_H>1){
            if(realWidth>displayWidth){
                float sc=displayWidth*1.0f/realWidth;
                scaledW=displayWidth;
                scaledH=(int)(realHeight*sc);
            }else{
                scaledW=realWidth;
                scaledH=realHeight;
            }
            //高度大于宽度
        }else if(rW_H<1){
            if(realHeight>displayHeight){
                float sc=displayHeight*1.0f/realHeight;
                scaledH=displayHeight;
                scaledW=(int)(realWidth*sc);
            }else{
                scaledW=realWidth;
                scaledH=realHeight;
            }

        }else{
            // A square image is checked against displayWidth only, and that width is used for both
            // sides. For example, 1000x1000 with limits 600x400 gives 600x600.
            if(realWidth>displayWidth){
                scaledW=displayWidth;
                scaledH=displayWidth;
            }else{
                scaledW=realWidth;
                scaledH=realHeight;
            }
        }
        size[0]=scaledW;
        size[1]=scaledH;
        return size;
    }
    /**
     * Returns without doing anything for a null image. Case 0 and unknown types load immediately;
     * an unknown type shows the default head drawable. Cases 1 to 3 build a URI, which is loaded
     * at the end with animation off.
     */
    public static void loadImage(Context context,int sourceType,String image,ImageView imageView){
        if(image==null)return;
        Uri uri=null;
        switch (sourceType) {
            case 0:
                Glide.with(context).load(Integer.valueOf(Integer.parseInt(image))).dontAnimate().into(imageView);
                break;
            case 1:
                uri = Uri.parse("file:///" + image);
                break;
            case 2:
                uri = Uri.parse("file:///android_asset/" + image.replace("assets://", ""));
                break;
            case 3:
                uri = Uri.parse(image);
                break;
            default:
                Glide.with(context).load(Integer.valueOf(R.drawable.ic_default_head)).dontAnimate().into(imageView);
                break;
        }
        if(uri!=null){
            Glide.with(context).load(uri).dontAnimate().dontAnimate().into(imageView);
        }

    }
    /**
     * Uses the same source mapping as loadImage. Every request shows default_picture while loading
     * and is sized to displayWidth x displayHeight. Here an unknown sourceType is also parsed as a
     * resource id, so a non-numeric string throws NumberFormatException.
     */
    public static void loadImageResized(Context context,int sourceType,String image,int displayWidth,int displayHeight,ImageView imageView){
        if(image==null)return;
        Uri uri=null;
        switch (sourceType) {
            case 0:
                Glide.with(context).load(Integer.valueOf(Integer.parseInt(image))).dontAnimate().placeholder(R.drawable.default_picture).override(displayWidth,displayHeight).into(imageView);
                break;
            case 1:
                uri = Uri.parse("file:///" + image);
                break;
            case 2:
                uri = Uri.parse("file:///android_asset/" + image.replace("assets://", ""));
                break;
            case 3:
                uri = Uri.parse(image);
                break;
            default:
                Glide.with(context).load(Integer.valueOf(Integer.parseInt(image))).placeholder(R.drawable.default_picture).dontAnimate().override(displayWidth,displayHeight).into(imageView);
                break;
        }
        if(uri!=null){
            Glide.with(context).load(uri).dontAnimate().placeholder(R.drawable.default_picture).override(displayWidth,displayHeight).into(imageView);
        }

    }
}
