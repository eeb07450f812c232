// Stand-in for CarouselView's page binder (com.synnapps.carouselview): not the library itself.
package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * 为轮播的某一页设置图片
 */
public interface ImageListener {

    void setImageForPosition(int position, ImageView imageView);
}
