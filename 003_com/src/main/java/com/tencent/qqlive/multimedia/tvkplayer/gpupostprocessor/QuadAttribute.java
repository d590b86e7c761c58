/*
 * Turns one rectangle, given as four corners in a 0..1 space, into the buffers needed to draw it
 * as two triangles. setQuad converts the corners to clip space (x to 2x-1, y to 1-2y) and also
 * builds a vertically mirrored copy. It marks the attribute dirty only when the corners differ
 * from the stored ones. prepare then creates a new QuadGeometry and fills it from the normal or
 * the mirrored clip-space quad, so setQuad must run before prepare or no geometry is built.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import android.graphics.PointF;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry.DrawTarget;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry.QuadGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadAttribute extends RenderTargetAttribute {

    // These positions are the canonical positions/texture coords.
    private static final float[] positions = {
            +1.0f, +1.0f, // 0 top right
            -1.0f, +1.0f, // 1 top left
            -1.0f, -1.0f, // 2 bottom left
            +1.0f, -1.0f, // 3 bottom right
    };

    private static final float[] leftHalfPositions = {
            +0.0f, +1.0f, // 0 top right
            -1.0f, +1.0f, // 1 top left
            -1.0f, -1.0f, // 2 bottom left
            +0.0f, -1.0f, // 3 bottom right
    };

    private static final float[] rightHalfPositions = {
            +1.0f, +1.0f, // 0 top right
            +0.0f, +1.0f, // 1 top left
            +0.0f, -1.0f, // 2 bottom left
            +1.0f, -1.0f, // 3 bottom right
    };

    /**
     * Two triangles that share vertices 0 and 2, (0,1,2) and (0,2,3), together cover the quad.
     */
    private static final short[] indices = {0, 1, 2, 0, 2, 3};

    private static final float[] texCoords = {
            +1.0f, +1.0f, // TopRight
            +0.0f, +1.0f, // TopLeft
            +0.0f, +0.0f, // BottomLeft
            +1.0f, +0.0f  // BottomRight
    };

    private static final float[] flippedTexCoords = {
            +1.0f, +0.0f, // TopRight
            +0.0f, +0.0f, // TopLeft
            +0.0f, +1.0f, // BottomLeft
            +1.0f, +1.0f  // BottomRight
    };

    private QuadCoords quad;
    private QuadCoords flippedQuad;
    private QuadCoords screenQuad;
    private QuadCoords screenFlippedQuad;
    /**
     * Static, so every instance shares it; prepare sets it just before uploadBuffers reads it.
     */
    private static float[] activeTexCoords;
    private boolean useDefaultTexCoords = true;
    /**
     * Starts false, so prepare does nothing until setQuad is called with new corners.
     */
    private boolean dirty;

    public QuadAttribute() {
        this.dirty = false;
        this.targetType = TargetType.QUADTARGET;
    }

    /* prepare CoordBuffer*/
    /* dirty marks whether the quad changed*/
    public void setQuad(QuadCoords quad) {
        // Passing the same instance again, even after changing its points, matches itself and
        // leaves dirty false. A second call with equal corners before prepare also clears dirty,
        // so that prepare builds nothing.
        if (this.quad == null || !this.quad.matches(quad)) {
            this.quad = quad;
            computeFlippedQuad(quad);
            screenQuad = new QuadCoords();
            screenQuad.bottomLeft = toClip(this.quad.bottomLeft);
            screenQuad.bottomRight = toClip(this.quad.bottomRight);
            screenQuad.topLeft = toClip(this.quad.topLeft);
            screenQuad.topRight = toClip(this.quad.topRight);

            screenFlippedQuad = new QuadCoords();
            screenFlippedQuad.bottomLeft = toClip(flippedQuad.bottomLeft);
            screenFlippedQuad.bottomRight = toClip(flippedQuad.bottomRight);
            screenFlippedQuad.topLeft = toClip(flippedQuad.topLeft);
            screenFlippedQuad.topRight = toClip(flippedQuad.topRight);

            dirty = true;
        } else {
            dirty = false;
        }
    }

    private PointF toClip(PointF p) {
        // For example, (0.25, 0.25) becomes (-0.5, 0.5) and (1, 1) becomes (1, -1); y grows
        // downward in the input space.
        return new PointF(2.0f * p.x - 1.0f, 1.0f - 2.0f * p.y);
    }

    @Override
    public void prepare() {
        if (dirty) {
            // A fresh geometry is built on each dirty prepare. When not dirty, the previous
            // drawable is kept, and it may still be null.
            drawable = new QuadGeometry();
            if (useDefaultTexCoords) {
                activeTexCoords = texCoords;
                uploadBuffers(drawable, screenQuad);
            } else {
                activeTexCoords = flippedTexCoords;
                uploadBuffers(drawable, screenFlippedQuad);
            }
        }
    }

    /**
     * Vertex i pairs with texture coordinate i; with the default set, bottomRight gets (1,1),
     * bottomLeft (0,1), topLeft (0,0) and topRight (1,0). Buffers are direct and in native byte
     * order so GL can read them, and each is rewound to position 0 after put so reads start at the
     * first element. The 8 floats take 32 bytes and the 6 indices take 12 bytes.
     */
    private static void uploadBuffers(DrawTarget drawable, QuadCoords quad) {

        float[] coords = new float[8];
        coords[0] = quad.bottomRight.x;
        coords[1] = quad.bottomRight.y;

        coords[2] = quad.bottomLeft.x;
        coords[3] = quad.bottomLeft.y;

        coords[4] = quad.topLeft.x;
        coords[5] = quad.topLeft.y;

        coords[6] = quad.topRight.x;
        coords[7] = quad.topRight.y;

        FloatBuffer coordVB1 = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
        coordVB1.position(0);

        FloatBuffer coordVB2 = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
        coordVB2.position(0);

        FloatBuffer coordVB3 = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
        coordVB3.position(0);

        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
        indexBuffer.position(0);

        FloatBuffer textureVB = ByteBuffer.allocateDirect(activeTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(activeTexCoords);
        textureVB.position(0);

        // The three vertex slots get identical coordinates in separate buffers, while all three
        // texture slots share one buffer.
        drawable.setVertexBuffer(0, coordVB1);
        drawable.setVertexBuffer(1, coordVB2);
        drawable.setVertexBuffer(2, coordVB3);

        drawable.setTexCoordBuffer(0, textureVB);
        drawable.setTexCoordBuffer(1, textureVB);
        drawable.setTexCoordBuffer(2, textureVB);

        drawable.setIndexBuffer(indexBuffer);
        drawable.setIndexCount(indices.length);
    }

    private void computeFlippedQuad(QuadCoords quad) {
        flippedQuad = new QuadCoords();
        // Mirrors the rectangle about y = 0.5: a top of 0.1 and a bottom of 0.5 become a top of
        // 0.5 and a bottom of 0.9.
        flippedQuad.bottomLeft = new PointF(quad.bottomLeft.x, 1.0f - quad.topLeft.y);
        flippedQuad.bottomRight = new PointF(quad.bottomRight.x, 1.0f - quad.topRight.y);
        flippedQuad.topLeft = new PointF(quad.topLeft.x, 1.0f - quad.bottomLeft.y);
        flippedQuad.topRight = new PointF(quad.topRight.x, 1.0f - quad.bottomRight.y);
    }

    public static class QuadCoords {
        public PointF bottomRight = new PointF();
        public PointF bottomLeft = new PointF();
        public PointF topLeft = new PointF();
        public PointF topRight = new PointF();

        /**
         * @param that: a QuadCoord we want to compare with current one
         * @return boolean : true — if quad coors are same.
         * false — if quad coors are differ.
         */
        public boolean matches(QuadCoords that) {
            // Corners are compared with PointF.equals. A null argument gives false, and the same
            // instance gives true.
            return that == this ||
                    (that != null &&
                            that.bottomRight.equals(this.bottomRight) &&
                            that.bottomLeft.equals(this.bottomLeft) &&
                            that.topLeft.equals(this.topLeft) &&
                            that.topRight.equals(this.topRight));
        }
    }

}
