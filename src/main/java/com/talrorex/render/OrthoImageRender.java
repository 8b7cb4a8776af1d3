/*
 * Draws a bitmap through a noise fragment shader in two passes. The first pass renders into an
 * offscreen framebuffer the size of the image, and the second draws that framebuffer's texture
 * through a plain shader onto a quad centred on the surface. create() must run first to build both
 * shaders. createOriginalTexture() then needs the original and cropped bitmaps set and the surface
 * size known, so it can build the textures, meshes, camera and framebuffer. Until then draw() only
 * clears the screen and runs queued tasks. Other code schedules GL work with runOnDraw, and
 * requests a save or share by setting isSave or isShare, which draw() handles once and then
 * clears.
 */
package com.talrorex.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.widget.Toast;

import com.calsano.utils.FrameBuffer;
import com.calsano.utils.Mesh2;
import com.calsano.utils.OrthoShaderProgram;
import com.calsano.utils.OrthoTexture;
import com.calsano.utils.OrthographicCamera;
import com.calsano.utils.RawResourceReader;
import com.calsano.utils.VertexAttribute;
import com.calbetia.noise.background.NoiseGLActivity;
import com.calbetia.noise.background.R;
import com.cyrilio.fragment.NoiseFragment;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class OrthoImageRender extends OrthoRender {

    OrthographicCamera camera;

    Bitmap originalBmp;
    Bitmap croppedBitmap;
    int meshWidth;
    /**
     * Size of the original texture. It sets the size of the offscreen framebuffer, its mesh, and
     * any saved or shared image.
     */
    int meshHeight;

    private Mesh2 mainMesh;

    private FrameBuffer noiseFrameBuffer;
    private Mesh2 noiseFrameBufferMesh;
    private OrthoShaderProgram noiseShader;
    private OrthoShaderProgram normalShader;
    private OrthoTexture originalTexture;
    private OrthoTexture croppedTexture;
    String TAG = "OrthoImageRender";
    public boolean isSave = false;
    public boolean isShare = false;
    /**
     * Passed to the shader as the time uniform; nothing in this class changes it.
     */
    float time = 200;
    /**
     * Passed as the noiseValue uniform. The start value of 3 matches a progress of 0 in
     * setNoiseValue.
     */
    float noiseSize = 3;
    Handler drawHandler;
    /**
     * Tasks to run on the render thread at the start of the next draw(). Both runOnDraw and draw()
     * lock on this queue.
     */
    Queue<Runnable> mRunOnDraw;


    public OrthoImageRender(NoiseFragment ctx, Handler drawHandler, String model, String manufacturer) {
        super(model, manufacturer);
        this.ctx = ctx;
        this.drawHandler = drawHandler;
        mRunOnDraw = new LinkedList<>();
    }

    public OrthoImageRender(NoiseFragment ctx, String model, String manufacturer) {
        super(model, manufacturer);
        this.ctx = ctx;
        mRunOnDraw = new LinkedList<>();
    }

    @Override
    public void create () {

        // Both programs share one vertex shader and differ only in the fragment shader: noise2D
        // for the offscreen pass, normal for drawing the result to the screen.
        String vertexShader = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/shader.glsl");
        String fragmentShader = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/noise2D.glsl");
        noiseShader = new OrthoShaderProgram(vertexShader, fragmentShader);

        String fragmentNormalShader = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/normal.glsl");
        normalShader = new OrthoShaderProgram(vertexShader, fragmentNormalShader);


    }

    // to store original bitmap
    public void setOriginalBmp(Bitmap bmp) {
        originalBmp = bmp;
    }

    // to store cropped bitmap
    public void setCroppedBitmap(Bitmap bmp) {
        croppedBitmap = bmp;
    }


    // create texture from bitmap to open gl render
    public void createOriginalTexture() {
        if (originalBmp != null) {
            // Camera and framebuffer are created together here, so draw() only uses camera once
            // noiseFrameBuffer exists.
            camera = new OrthographicCamera(width, height);
            originalTexture = new OrthoTexture(originalBmp, false);
            croppedTexture = new OrthoTexture(croppedBitmap, false);

            meshWidth = originalTexture.getWidth();
            meshHeight = originalTexture.getHeight();
            // Centres the image quad on the surface. For a 1080x1920 surface and an 800x600 image
            // it starts at x 140, y 660.
            mainMesh = getMesh(width/2 - meshWidth/2, height/2 - meshHeight/2, meshWidth, meshHeight, noiseShader);
            noiseFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight, normalShader);
            createBuffers();

        }
    }

    private void createBuffers() {
        noiseFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
    }

    private void updateCamera(OrthographicCamera camera, int width, int height) {
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        // Centring the camera on half the viewport makes world coordinates 0 to width and 0 to
        // height fill the view, which matches the mesh positions.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
    }

    /**
     * Builds a quad at x, y with the given size and texture coordinates covering the whole plane,
     * and looks up its attribute locations in the given shader.
     */
    private Mesh2 getMesh(int x, int y, int meshWidth, int meshHeight, OrthoShaderProgram shader) {
        VertexAttribute[] list = new VertexAttribute[] {
                new VertexAttribute(1, 2, "a_position"),
                new VertexAttribute(4, 2, "a_texCoords")
        };
        Mesh2 mesh = new Mesh2(4, 3, list);

        float[] vertices = mesh.getPlaneVertices(x, y, meshWidth, meshHeight);
        mesh.setVertices(vertices);
        float[] texCoords = mesh.getPlaneTexCoords();
        mesh.setTexCoords(texCoords);
        mesh.fetchAttributes(shader);

        return mesh;
    }


    private void renderMesh(Mesh2 mesh, OrthoTexture texture, OrthographicCamera camera, OrthoShaderProgram shader) {
        shader.begin();

        texture.bind();

        shader.enableBlending();
        shader.setUniformMatrix("combined", camera.combined);
        mesh.render(shader, GLES20.GL_TRIANGLE_STRIP);

        shader.disableBlending();

        shader.end();
    }

    public void setBmp(Bitmap bmp) {
        // Only the bitmap is replaced here. croppedTexture is rebuilt from it only by the next
        // createOriginalTexture().
        croppedBitmap = bmp;
    }

    public void setNoiseValue(int progress) {

        // Maps progress linearly from 3 down to 1.5: 0 gives 3, 50 gives 2.25 and 100 gives 1.5.
        noiseSize=3 - ((1.5f * progress) / 100);
        Debug.showLogWithCustomTag(TAG, "noiseSize->" , noiseSize);
        Debug.showLogWithCustomTag(TAG, "progress->" , progress);

    }

    @Override
    public void draw () {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run here on the render thread, before any drawing, so they can change GL
        // state for this frame.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }


        if (camera != null) {
            // The offscreen pass uses a camera the size of the image, so the quad at the origin
            // fills the framebuffer exactly.
            updateCamera(camera, meshWidth, meshHeight);
        }

        if (noiseFrameBuffer != null) {
            noiseFrameBuffer.begin();

            noiseShader.begin();
            // The cropped image goes to texture unit 1 and the original to unit 0, so the noise
            // shader can sample both.
            croppedTexture.bind(noiseShader.fetchUniformLocation("u_texture2"), GLES20.GL_TEXTURE1);
            originalTexture.bindToUnitZero(noiseShader.fetchUniformLocation("u_texture1"));


            noiseShader.enableBlending();
            noiseShader.setUniformMatrix("combined", camera.combined);
            noiseShader.setUniformf(noiseShader.fetchUniformLocation("time"), time);
            noiseShader.setUniformf(noiseShader.fetchUniformLocation("noiseValue"), noiseSize);
            noiseFrameBufferMesh.render(noiseShader, GLES20.GL_TRIANGLE_STRIP);

            noiseShader.disableBlending();
            noiseShader.end();

            // Reads back while the framebuffer is still bound, so the saved image has the image's
            // size, not the surface's. The flag clears even if saving fails, which a toast reports.
            if (isSave) {
                Bitmap bitmap = GLScreenImage.getBitmap((NoiseGLActivity)ctx.getActivity(), meshWidth, meshHeight);
                try {
                    SaveImage.saveInGalleryImage(ctx.getActivity(), bitmap, ctx.getString(R.string.file_name), ctx.getString(R.string.app_name), "jpg",
                            Bitmap.CompressFormat.JPEG, 100, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    ctx.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx.getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                isSave = false;
            }

            if (isShare) {
                GLScreenImage.shareBitmap((NoiseGLActivity)ctx.getActivity(), meshWidth, meshHeight);
                isShare = false;
            }

            // Leaves the offscreen pass; end() is given the surface size for drawing to the
            // screen.
            noiseFrameBuffer.end(0, 0, width, height);

            if (camera != null) {
                // The camera switches back to the surface size, so mainMesh lands centred on the
                // screen.
                updateCamera(camera, width, height);
            }
            renderMesh(mainMesh, noiseFrameBuffer.getColorBufferTexture(), camera, normalShader);




        }
    }

    @Override
    public void resize (int width, int height) {

    }

    /**
     * The task runs at the start of the next frame on the render thread.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

}
