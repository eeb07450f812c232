// Stand-in for the Baidu map SDK's map view: not the library itself. No map tiles can be had
// here, so the view shows a plain placeholder; its BaiduMap keeps what the caller puts on it and
// shows the info window's view on the placeholder.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 地图控件：此处没有地图，只显示占位
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E0E0E0"));
        TextView placeholder = new TextView(context);
        placeholder.setText("地图不可用");
        addView(placeholder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
    }
}
