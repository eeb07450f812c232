// Stand-in for the PictureSelector image picker library's media kinds: not the library itself.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }

    public static int ofAll() {
        return 0;
    }
}
