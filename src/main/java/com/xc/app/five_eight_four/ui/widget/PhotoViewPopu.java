/*
 * A popup that pages through a list of images in a ViewPager. Each page loads
 * Settings.DOWNLOAD_IMAGE plus the item's img path into a PhotoView with Glide. A "current/total"
 * label is kept up to date, and tapping tv closes the popup. The list constructor uses vp and
 * tv_nuber right after super(context), so they must already be assigned by onCreateContentView by
 * then.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.StoreDetailInfo;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PhotoViewPopu extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private TextView tv_nuber;

    /**
     * With this constructor the pager has no adapter and the counter label is never set.
     */
    public PhotoViewPopu(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    private TextView tv;
    private ViewPager vp;
    private List<StoreDetailInfo.ImageListBean> data = new ArrayList<>();

    public PhotoViewPopu(Context context, List<StoreDetailInfo.ImageListBean> data) {
        super(context);
        // Copies the items into the popup's own list, but the adapter below is given the caller's
        // list, not this copy.
        this.data.clear();
        this.data.addAll(data);
        // The counter starts on the first page; an empty list gives "1/0".
        setTNuber("1/" + data.size());
        PageAdapter adapter = new PageAdapter(data, context);
        vp.setAdapter(adapter);
        //viewPager的滑动事件
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Updated on scroll state changes, reading getCurrentItem rather than the
                // argument, so the label follows the page once a swipe settles: settling on the
                // third of five images shows "3/5".
                setTNuber((vp.getCurrentItem() + 1 + "" + "/" + data.size() + ""));

            }
        });


    }


    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.photovviewpopu);
        tv = popupById.findViewById(R.id.tv);
        vp = popupById.findViewById(R.id.vp);
        tv_nuber = popupById.findViewById(R.id.tv_nuber);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewPopu.this.dismiss();
            }
        });

        return popupById;

    }

    /**
     * tv_nuber is assigned in onCreateContentView, so this works only after the content view
     * exists.
     */
    public void setTNuber(String tvs) {
        tv_nuber.setText(tvs);

    }

    /**
     * Creates a new page view for each position as the pager asks for it and removes it in
     * destroyItem, so only the pages the pager keeps alive stay in memory.
     */
    public class PageAdapter extends PagerAdapter {

        private List<StoreDetailInfo.ImageListBean> data;
        private Context context;

        public PageAdapter(List<StoreDetailInfo.ImageListBean> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, as PagerAdapter
            // requires.
            View pic = View.inflate(context, R.layout.phowiew, null);
            PhotoView photoView = pic.findViewById(R.id.ph);
            // The image address is the plain concatenation of the prefix and the item's path, with
            // no separator added.
            Glide.with(context).load(Settings.DOWNLOAD_IMAGE + data.get(position).getImg()).into(photoView);
            container.addView(pic);
            return pic;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }
    }

}
