/*
 * Checks the vertex data of a TexturedSphereMesh and the indices of a SphereMesh, both built with
 * radius 18. The first test reads each x, y, z triple from the vertex buffer. It expects every
 * vertex at distance 18 from the centre, the first at the top, the last at the bottom and a
 * texture id handed to the callback. The second test checks that every index points at a real
 * vertex.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.multimedia.tvkplayer.vr.viewconfig.VrViewConfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video sphere's geometry (Robolectric's GL gives ids but draws nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class TexturedSphereMeshTest {
    @Test
    public void theSphereHasRadius18FromTopToBottomAndReportsItsTexture() {
        VrViewConfig settings = new VrViewConfig();
        AtomicInteger texture = new AtomicInteger(-1);

        TexturedSphereMesh mesh = new TexturedSphereMesh(18f, texture::set, () -> settings);

        // 76 by 151 vertices of 3 floats each gives 11,476 vertices, or 34,428 floats.
        assertEquals(76 * 151 * 3, mesh.vertexBuffer.capacity());
        for (int i = 0; i < mesh.vertexBuffer.capacity(); i += 3) {
            float x = mesh.vertexBuffer.get(i);
            float y = mesh.vertexBuffer.get(i + 1);
            float z = mesh.vertexBuffer.get(i + 2);
            assertEquals(18f, (float) Math.sqrt(x * x + y * y + z * z), 0.001f);
        }
        // The y of the first vertex is the top of the sphere.
        assertEquals(18f, mesh.vertexBuffer.get(1), 0.001f);
        // capacity - 2 is the y of the last vertex, which is the bottom of the sphere.
        assertEquals(-18f, mesh.vertexBuffer.get(mesh.vertexBuffer.capacity() - 2), 0.001f);
        // The last texture coordinate is expected to be exactly 1.
        assertEquals(1f, mesh.texCoordBuffer.get(mesh.texCoordBuffer.capacity() - 1), 0f);
        // The id comes from Robolectric's GL and only needs to be positive.
        assertTrue(texture.get() > 0);
    }

    @Test
    public void theStillImageSphereIndexesOnlyItsOwnVertices() {
        VrViewConfig settings = new VrViewConfig();

        SphereMesh mesh = new SphereMesh(18f, null, () -> settings);

        for (int i = 0; i < mesh.indexBuffer.capacity(); i++) {
            // The vertex count is capacity / 3, so every index must be below it.
            assertTrue("index " + i, mesh.indexBuffer.get(i) < mesh.vertexBuffer.capacity() / 3);
        }
    }
}
