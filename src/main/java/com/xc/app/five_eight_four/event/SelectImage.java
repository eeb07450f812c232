/*
 * Carries an image slot number in a public field.
 */
package com.xc.app.five_eight_four.event;

/**
 * 去选择图片，position为图片位置（1-3）
 */
public class SelectImage {

    public int position;

    /**
     * This form leaves position at 0, which is outside the 1 to 3 range the slots use.
     */
    public SelectImage() {
    }

    public SelectImage(int position) {
        this.position = position;
    }
}
