/*
 * Hosts the skin renderer on a translucent GL surface and turns finger drags into rotations. Pixel
 * movement is divided by screen density so a drag turns alike on any screen.
 */
package com.lanvodor.cutegirlsskins.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvodor.cutegirlsskins.helper.MinecraftSkinRenderer;

/** Shows the renderer on a transparent background; dragging a finger turns the character. */
public class SkinGLSurfaceView extends GLSurfaceView {

    private MinecraftSkinRenderer renderer;
    private float density;
    private float lastX;
    private float lastY;

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses 8 bits per channel, alpha included, which the translucent surface needs, plus a
        // 16-bit depth buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setRenderer(MinecraftSkinRenderer renderer, float density) {
        this.renderer = renderer;
        this.density = density;
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            renderer.rotate((event.getX() - lastX) / density, (event.getY() - lastY) / density);
        }
        // The position is recorded on every event, so the first move of a new touch measures from
        // where the finger went down.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
