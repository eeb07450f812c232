/*
 * Renders text as a 320 by 320 QR code with ZXing and shows it in the given ImageView. The text is
 * encoded as UTF-8. Each set module of the bit matrix becomes an opaque black pixel and every
 * other pixel becomes opaque white. The pixel array is then copied into an ARGB_8888 bitmap row by
 * row.
 */
package com.xc.app.five_eight_four.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {

    private static QRCodeUtils instance;

    /**
     * Lazily creates the shared instance with double-checked locking.
     */
    public static QRCodeUtils getInstance() {
        if (instance == null) {
            synchronized (QRCodeUtils.class) {
                if (instance == null) {
                    instance = new QRCodeUtils();
                }
            }
        }
        return instance;
    }

    private static final int QR_WIDTH = 320;
    private static final int QR_HEIGHT = 320;

    public void generateQRCode(String text, ImageView imageView) {
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row, so pixel x=5, y=2 lands at index 2*320+5 =
                        // 645.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure only the stack trace is printed, and the ImageView keeps its
            // previous image.
            e.printStackTrace();
        }
    }

}
