// Stand-in for the Baidu map SDK's location dot data: not the library itself. It keeps what the caller builds.
package com.baidu.mapapi.map;

/**
 * 定位图层的数据
 */
public class MyLocationData {

    public final float accuracy;
    public final float direction;
    public final double latitude;
    public final double longitude;

    private MyLocationData(Builder builder) {
        accuracy = builder.accuracy;
        direction = builder.direction;
        latitude = builder.latitude;
        longitude = builder.longitude;
    }

    public static class Builder {

        private float accuracy;
        private float direction;
        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
