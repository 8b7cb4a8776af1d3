/*
 * Tests the drawing math under Robolectric by pushing points through a Matrix4 with
 * android.opengl.Matrix. It checks that OrthographicCamera maps its viewport onto clip space and
 * that its inverse maps back. It checks that Matrix4.multiply composes in argument order even when
 * the target is also an operand, and that setInverse undoes the result. It also checks that Mesh2
 * lays out a quad's corners and texture coordinates in triangle-strip order.
 */
package com.calsano.utils;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    /**
     * Multiplies the matrix by the column vector (x, y, 0, 1) and returns x, y, z and w without
     * dividing by w, so callers read x and y as they come.
     */
    private static float[] apply(Matrix4 m, float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, m.getMatrix(), 0, new float[] {x, y, 0, 1}, 0);
        return out;
    }

    @Test
    public void cameraMapsTheViewportCornersOntoClipSpaceCorners() {
        OrthographicCamera camera = new OrthographicCamera(100, 50);
        // With the camera centred on (50, 25), the 100 by 50 viewport covers world x 0..100 and y
        // 0..50, so those corners should land on clip corners (-1, -1) and (1, 1).
        camera.position.set(50, 25, 0);
        camera.update();

        float[] low = apply(camera.combined, 0, 0);
        float[] high = apply(camera.combined, 100, 50);
        assertArrayEquals(new float[] {-1, -1}, new float[] {low[0], low[1]}, 1e-5f);
        assertArrayEquals(new float[] {1, 1}, new float[] {high[0], high[1]}, 1e-5f);
        // A point on the z = 0 plane must also fall inside the clip depth range, or it would be
        // clipped away.
        assertTrue(low[2] >= -1 && low[2] <= 1);
        // The inverse takes clip space back to the world.
        float[] back = apply(camera.invProjectionView, 1, 1);
        assertEquals(100, back[0], 1e-3f);
        assertEquals(50, back[1], 1e-3f);
    }

    @Test
    public void multiplyKeepsTheOrderEvenIntoItselfAndInverseUndoesIt() {
        Matrix4 move = new Matrix4();
        Matrix.translateM(move.getMatrix(), 0, 10, 0, 0);
        Matrix4 scale = new Matrix4();
        Matrix.scaleM(scale.getMatrix(), 0, 2, 2, 1);

        Matrix4 m = new Matrix4();
        m.setMatrix(move.getReferenceValues());
        // Here m becomes move times scale, so a point is scaled first and then moved: (1, 0) goes
        // to 2, then 12. Passing m as the target and the first operand checks that the product is
        // not corrupted while it is written.
        m.multiply(m, scale);
        assertEquals(12, apply(m, 1, 0)[0], 1e-5f);
        // The reversed order moves first and then scales: (1, 0) goes to 11, then 22, so the two
        // products differ.
        m.multiply(scale, move);
        assertEquals(22, apply(m, 1, 0)[0], 1e-5f);

        m.setInverse();
        // The inverse of scale times move takes x = 22 back to 1.
        assertEquals(1, apply(m, 22, 0)[0], 1e-5f);
    }

    @Test
    public void planeCornersRunInStripOrderWithTheBitmapTopAtTheTop() {
        Mesh2 mesh = new Mesh2(4, 3, new VertexAttribute[] {
                new VertexAttribute(1, 2, "a_position"), new VertexAttribute(4, 2, "a_texCoords")});

        // With x 10, y 20, width 30 and height 40, the corners run lower-left, lower-right,
        // upper-left, upper-right, each with z 0.
        assertArrayEquals(new float[] {10, 20, 0, 40, 20, 0, 10, 60, 0, 40, 60, 0},
                mesh.getPlaneVertices(10, 20, 30, 40), 0);
        // v = 0 is the bitmap's first (top) row; it goes to the upper corners, y + h.
        assertArrayEquals(new float[] {0, 1, 1, 1, 0, 0, 1, 0}, mesh.getPlaneTexCoords(), 0);
    }
}
