// Stand-in for the chat SDK's bundled image loader's display options: not the library itself.
package io.rong.imageloader.core;

import io.rong.imageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片显示配置：是否缓存到磁盘、如何显示
 */
public final class DisplayImageOptions {

    final boolean cacheOnDisk;
    final SimpleBitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        cacheOnDisk = builder.cacheOnDisk;
        displayer = builder.displayer;
    }

    public static class Builder {

        private boolean cacheOnDisk;
        private SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder displayer(SimpleBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
