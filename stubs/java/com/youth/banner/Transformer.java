// Stand-in for the Banner library's page animations (com.youth.banner): not the library itself.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播切换动画
 */
public class Transformer {

    /** 默认：左右平移，页面本身不变形 */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
