/*
 * True for the narrow-arm skin form, as the negation of SkinRender.isSteveSkin.
 */
package com.lanvodor.cutegirlsskins.utils;

import android.graphics.Bitmap;

import com.lanvodor.cutegirlsskins.render.utils.SkinRender;

public class Preview2D {

    public static boolean isAlexSkin(Bitmap bitmap) {
        return !SkinRender.isSteveSkin(bitmap);
    }
}
