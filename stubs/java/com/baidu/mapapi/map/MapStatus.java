// Stand-in for the Baidu map SDK's map status: not the library itself. It keeps the zoom level.
package com.baidu.mapapi.map;

/**
 * 地图状态
 */
public class MapStatus {

    public final float zoom;

    private MapStatus(float zoom) {
        this.zoom = zoom;
    }

    public static class Builder {

        private float zoom;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom);
        }
    }
}
