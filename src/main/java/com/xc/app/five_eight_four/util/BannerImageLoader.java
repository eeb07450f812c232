/*
 * Banner image loader that treats each banner item as a RecommendNewsResponse and binds its image
 * path into the view with xUtils.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.widget.ImageView;

import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;
import com.youth.banner.loader.ImageLoader;

import org.xutils.x;

/**
 * 轮播图图片加载：每一张是一条推荐新闻，显示它的图片
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast expects every banner item to be a RecommendNewsResponse; any other type throws
        // ClassCastException.
        x.image().bind(imageView, ((RecommendNewsResponse) path).getImg_path());
    }
}
