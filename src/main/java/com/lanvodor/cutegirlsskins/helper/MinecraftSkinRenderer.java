/*
 * Renders a skinned character with fixed-function GL on the GLSurfaceView's thread. Other threads
 * hand over a new skin through updateTexture and turn the view through rotate. Each frame first
 * takes any pending bitmap under the lock, rebuilds the geometry for that bitmap's height, uploads
 * it as the texture and recycles it. It then draws at the current angles.
 */
package com.lanvodor.cutegirlsskins.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Draws mCharacter wearing its skin, turned by the drag. */
public class MinecraftSkinRenderer implements GLSurfaceView.Renderer {

    public final MinecraftCharacter mCharacter;
    private final int[] texture = new int[1];
    /**
     * Set by the UI side and taken and cleared by the GL thread, with both sides holding this
     * object's lock.
     */
    private Bitmap pendingTexture;
    private volatile float angleX;
    private volatile float angleY = 20;

    public MinecraftSkinRenderer(Context context, Bitmap skin, boolean slim) {
        mCharacter = new MinecraftCharacter(skin, slim);
    }

    /** The skin is uploaded on the GL thread by the next frame, then recycled. */
    public synchronized void updateTexture(Bitmap bitmap) {
        mCharacter.selected_resource = bitmap;
        pendingTexture = bitmap;
    }

    public void rotate(float dx, float dy) {
        // Each unit of drag turns half a degree: a horizontal drag turns about the vertical axis,
        // and a vertical drag about the horizontal one.
        angleY += dx / 2;
        angleX += dy / 2;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        // Texels with alpha of 0.5 or less are discarded, so transparent skin areas cut through
        // instead of blending.
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glGenTextures(1, texture, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45, (float) width / height, 1, 200);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = pendingTexture;
            pendingTexture = null;
        }
        // Until a skin arrives the vertices stay null and draw returns early, so frames show only
        // the cleared background.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The geometry is built before the upload because its texture coordinates divide by
            // the height, 32 or 64.
            mCharacter.build(bitmap.getHeight());
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -60);
        gl.glRotatef(angleX, 1, 0, 0);
        gl.glRotatef(angleY, 0, 1, 0);
        // The model spans heights 0 to 32, so lowering it by 16 centres it on the rotation point.
        gl.glTranslatef(0, -16, 0);
        mCharacter.draw(gl, SystemClock.uptimeMillis());
    }
}
