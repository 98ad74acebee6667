package com.lanvodor.cutegirlsskins.helper;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The character that wears a skin: head, body, two arms and two legs, each a box textured from the
 * skin's standard layout. Built and drawn on the GL thread.
 */
public class MinecraftCharacter {

    /**
     * Each part: box width, height, depth; texture corner u, v in a 64x64 skin, then in a 64x32 one
     * (whose left limbs take the right ones' parts); pivot x, y, z; box corner from the pivot;
     * swing direction when running.
     */
    private static final int[][] PARTS = {
        {8, 8, 8, 0, 0, 0, 0, 0, 24, 0, -4, 0, -4, 0},
        {8, 12, 4, 16, 16, 16, 16, 0, 12, 0, -4, 0, -2, 0},
        {4, 12, 4, 40, 16, 40, 16, -5, 22, 0, -3, -10, -2, 1},
        {4, 12, 4, 32, 48, 40, 16, 5, 22, 0, -1, -10, -2, -1},
        {4, 12, 4, 0, 16, 0, 16, -2, 12, 0, -2, -12, -2, -1},
        {4, 12, 4, 16, 48, 0, 16, 2, 12, 0, -2, -12, -2, 1},
    };
    /** Corners (x, y, z bits: 4, 2, 1) of the front, back, right, left, top and bottom faces, from the top left. */
    private static final int[][] FACES = {{3, 7, 5, 1}, {6, 2, 0, 4}, {2, 3, 1, 0}, {7, 6, 4, 5}, {2, 6, 7, 3}, {1, 5, 4, 0}};
    private static final int[] TRIANGLES = {0, 1, 2, 0, 2, 3};

    public Bitmap selected_resource;
    private final boolean slim;
    private volatile boolean running;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;

    public MinecraftCharacter(Bitmap skin, boolean slim) {
        selected_resource = skin;
        this.slim = slim;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Builds the boxes for a skin of the given height: 64, or 32 for the older layout. */
    void build(int textureHeight) {
        vertices = floats(PARTS.length * 36 * 3);
        texCoords = floats(PARTS.length * 36 * 2);
        for (int i = 0; i < PARTS.length; i++) {
            int[] p = PARTS[i];
            boolean slimArm = slim && (i == 2 || i == 3);
            int w = slimArm ? 3 : p[0], h = p[1], d = p[2];
            int u = textureHeight == 32 ? p[5] : p[3], v = textureHeight == 32 ? p[6] : p[4];
            int x = slimArm && i == 2 ? -2 : p[10];
            int[][] rects = {{u + d, v + d, w, h}, {u + 2 * d + w, v + d, w, h}, {u, v + d, d, h},
                {u + d + w, v + d, d, h}, {u + d, v, w, d}, {u + d + w, v, w, d}};
            for (int f = 0; f < 6; f++) {
                int[] r = rects[f];
                for (int k : TRIANGLES) {
                    int c = FACES[f][k];
                    vertices.put(x + (c >> 2) * w).put(p[11] + (c >> 1 & 1) * h).put(p[12] + (c & 1) * d);
                    texCoords.put((r[0] + (k == 1 || k == 2 ? r[2] : 0)) / 64f)
                        .put((r[1] + (k >= 2 ? r[3] : 0)) / (float) textureHeight);
                }
            }
        }
        vertices.position(0);
        texCoords.position(0);
    }

    void draw(GL10 gl, long time) {
        if (vertices == null) {
            return;
        }
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        float swing = running ? (float) Math.sin(time / 150.0) * 40 : 0;
        for (int i = 0; i < PARTS.length; i++) {
            int[] p = PARTS[i];
            gl.glPushMatrix();
            gl.glTranslatef(p[7], p[8], p[9]);
            gl.glRotatef(swing * p[13], 1, 0, 0);
            gl.glDrawArrays(GL10.GL_TRIANGLES, i * 36, 36);
            gl.glPopMatrix();
        }
    }

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
