// Stand-in for the PictureSelector image picker library's constants: not the library itself.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
