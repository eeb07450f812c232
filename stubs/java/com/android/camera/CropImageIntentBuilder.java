// Stand-in for the CropImage library's intent builder (com.android.camera): not the library itself.
// It builds the system crop intent ("com.android.camera.action.CROP"): the source image as data,
// the output size and aspect as extras, the cropped image written to the save Uri as JPEG.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private int outlineColor;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropImageIntentBuilder setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        return this;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(sourceImage, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", outputX)
                .putExtra("aspectY", outputY)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra("scale", true)
                .putExtra("outlineColor", outlineColor)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
    }
}
