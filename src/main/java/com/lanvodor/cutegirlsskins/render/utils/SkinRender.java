package com.lanvodor.cutegirlsskins.render.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SkinRender {

    /**
     * A slim skin's arms are 3 pixels wide, which leaves the right arm's back face column at x 54
     * transparent; a 64x32 skin has no slim form.
     */
    public static boolean isSteveSkin(Bitmap bitmap) {
        return bitmap.getHeight() == 32 || Color.alpha(bitmap.getPixel(54, 20)) != 0;
    }
}
