/*
 * Lets CropHelper read the crop settings and the launching activity, then hand back a cropped
 * bitmap or an error message.
 */
package com.syvofen.mqmy.crop;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 输出选项接口
 */
public interface CropHandler {

    CropParams getCropParams();
    void onPhotoCropped(Bitmap bitmap, String error);
    Activity getContext();

}
