/*
 * Draws YUV frames with OpenGL ES on a dedicated thread into this TextureView's SurfaceTexture.
 * submitFrame acquires uploadGate, stores the planes and the current pan, zoom and rotation in the
 * shared FrameData, then releases drawGate. The render thread acquires drawGate, hands the frame
 * to VideoRenderer and swaps buffers, and the renderer is given uploadGate as its frame queue.
 * state is 1 after construction, 2 from onSurfaceTextureAvailable and 3 from
 * onSurfaceTextureDestroyed. While state is 2 the thread keeps drawing, and once it changes the
 * thread tears down EGL.
 */
package com.tencent.qqlive.mediaplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.concurrent.EglConfigChooser;
import com.tencent.qqlive.mediaplayer.concurrent.EglConfigStrategy;
import com.tencent.qqlive.mediaplayer.concurrent.SemaphoreLimiter;
import com.tencent.qqlive.mediaplayer.concurrent.VideoRenderer;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends TextureView {

	private int surfaceWidth;
	private int surfaceHeight;

	private EGL10 egl;
	private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
	private GL gl;

	private SemaphoreLimiter uploadGate = null;

	/**
	 * Volatile because the caller writes it while the render thread polls it in its loop
	 * condition.
	 */
	private volatile int state = 0;

	private VideoRenderer renderer = null;
	/**
	 * Set by onSurfaceTextureSizeChanged and cleared on the render thread just before it resizes
	 * the renderer.
	 */
	private volatile boolean sizeChanged = false;

	/**
	 * These transform values are copied into FrameData on every submitFrame, so a change applies
	 * from the next submitted frame.
	 */
	private int panX;
	private int panY;
	private float scale;
	private float maxScale;
	private int rotation = 0;
	public static class FrameData
	{
		public byte[] yData = null;
		public byte[] uData = null;
		public byte[] vData = null;
		public int videoWidth = 0;
		public int videoHeight = 0;
		public int yStride = 0;
		public int uvStride = 0;
		public float aspectRatio = 0.0f;;
		public boolean flipped = false;
		public int panX = 0;
		public int panY = 0;
		public float zoom = 1.0f;
		public float maxZoom = 1.0f;
		public int rotation = 0;
		public boolean noFrame = true;
		private static FrameData instance = null;
		public static FrameData getInstance() {
			if(instance == null)
			{
				instance = new FrameData();
			}
			return instance;
		}
		/**
		 * The call is ignored if any plane is null, which leaves the previous frame and noFrame
		 * unchanged. The arrays are stored by reference.
		 */
		public void setFrame(byte[] y, byte[] u, byte[] v,
				int yStride, int uvStride, int videoWidth,
				int videoHeight, float aspectRatio, boolean flipped,
				int panX, int panY, float zoom, float maxZoom, int rotation) {
			if(y != null && null != u && null != v)
			{
				yData = y;
				uData = u;
				vData = v;
				this.videoWidth = videoWidth;
				this.videoHeight = videoHeight;
				this.yStride = yStride;
				this.uvStride = uvStride;
				this.aspectRatio = aspectRatio;
				this.flipped = flipped;
				this.panX = panX;
				this.panY = panY;
				this.zoom = zoom;
				this.maxZoom = maxZoom;
				this.rotation = rotation;
				
				
				noFrame = false;
				
				
			}
		}
		
		//check if new frame updated
		public boolean hasFrame()
		{
			// noFrame returns to true only in clear, so after the first frame this stays true.
			// drawGate, not this flag, paces each draw.
			if(yData != null && null != uData && null != vData && !noFrame)
				return true;
			else
				return false;
		}

		public void clear()
		{
			yData = null;
			uData = null;
			vData = null;
			videoWidth = 0;
			videoHeight = 0;
			yStride = 0;
			uvStride = 0;
			aspectRatio = 0.0f;;
			flipped = false;
			panX = 0;
			panY = 0;
			zoom = 1.0f;
			maxZoom = 1.0f;
			rotation = 0;
			noFrame = true;
		}
	};
	private FrameData frameData;
	private SurfaceTexture surfaceTexture;
	private SemaphoreLimiter drawGate;

	
	/**
	 * EGL setup, the draw loop and teardown all run on this one thread, because the EGL context is
	 * made current here.
	 */
	private class RenderThread extends Thread
	{
		@Override
		public void run() {
			// A new renderer is built for each surface, so no GL state carries over from a
			// destroyed surface.
			renderer = new VideoRenderer(true);
			renderer.setFrameQueue(uploadGate);
			boolean glReady = false;
			try {
				egl = (EGL10) EGLContext.getEGL();
				eglDisplay = egl
						.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

				if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
					throw new Exception("eglGetdisplay failed : "
							+ GLUtils.getEGLErrorString(egl.eglGetError()));
				}

				int[] version = new int[2];

				if (!egl.eglInitialize(eglDisplay, version)) {
					throw new Exception("eglInitialize failed : "
							+ GLUtils.getEGLErrorString(egl.eglGetError()));
				}

				// These attributes are used only by the last fallback, when neither chooser
				// strategy finds a config.
				int[] attrib_list = { 
						EGL10.EGL_BUFFER_SIZE, -1,
						EGL10.EGL_ALPHA_SIZE, 0,
						EGL10.EGL_BLUE_SIZE, 5,
						EGL10.EGL_GREEN_SIZE, 6,
						EGL10.EGL_RED_SIZE, 5,
						EGL10.EGL_RENDERABLE_TYPE, 4, // gles2.0
						EGL10.EGL_SURFACE_TYPE, 4,
						EGL10.EGL_NONE };
				EGLConfig[] configs = new EGLConfig[1];
				
				// 依次尝试FASTEST、BEST策略，都失败时使用eglChooseConfig
				EglConfigChooser chooser = new EglConfigChooser(new EglConfigStrategy("FASTEST"));
				boolean hasFastestConfig = chooser.chooseConfig(egl, eglDisplay); 
				if (!hasFastestConfig) 
				{ 
					Logger.printLog("QQLiveGLTextureView.java", 0, 10, "MediaPlayerMgr", "setEGLConfigChooser, unable to find fastest EGL config, need not set chooser"); 
					
					chooser = new EglConfigChooser(new EglConfigStrategy("BEST")); 
					boolean hasBestConfig = chooser.chooseConfig(egl, eglDisplay); 
					if (!hasBestConfig) 
					{ 
						Logger.printLog("QQLiveGLTextureView.java", 0, 10, "MediaPlayerMgr", "setEGLConfigChooser, unable to find best EGL config, need not set chooser");
						
						int[] numConfig = new int[1];
						if (!egl.eglChooseConfig(eglDisplay, attrib_list,
								configs, 1, numConfig)) {
							throw new Exception("eglChooseConfig failed : "
								+ GLUtils.getEGLErrorString(egl.eglGetError())); 
						}						
					} 
					else
					{
						configs[0] = chooser.getConfig();
					}
				} 
				else
				{
					configs[0] = chooser.getConfig();
				}

				int[] context_attrib_list = { 12440, 2,// EGL_CONTEXT_CLIENT_VERSION,
						EGL10.EGL_NONE };

				// The context and the window surface are both created before one combined check,
				// which reports the EGL error of the later call.
				eglContext = egl.eglCreateContext(eglDisplay, configs[0],
						EGL10.EGL_NO_CONTEXT, context_attrib_list);

				

				eglSurface = egl.eglCreateWindowSurface(eglDisplay, configs[0],
						surfaceTexture, null);

				if (eglSurface == EGL10.EGL_NO_SURFACE
						|| eglContext == EGL10.EGL_NO_CONTEXT) {
					int error = egl.eglGetError();
				    if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
				        throw new Exception("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
				    }
					throw new Exception(
							"eglCreateWindowSurface failed : "
									+ GLUtils.getEGLErrorString(error));
				}

				if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
						eglContext)) {
					throw new Exception("eglMakeCurrent failed : "
							+ GLUtils.getEGLErrorString(egl.eglGetError()));
				}

				gl = eglContext.getGL();
				// Gives the renderer the size known at start. Later sizes arrive through
				// sizeChanged.
				renderer.onSurfaceCreated((GL10) gl, configs[0]);
				renderer.onSurfaceChanged((GL10) gl, surfaceWidth, surfaceHeight);
				renderer.setFrameQueue(uploadGate);
				Logger.printLog("QQLiveGLTextureView.java", 0, 40, "MediaPlayerMgr", "--------initGL-------");
				glReady = true;
				
			} catch (Exception e) {
				// Setup failures are logged; the loop below then draws nothing.
				Logger.logThrowable("MediaPlayerMgr", e);
			}

			// onSurfaceTextureDestroyed sets state to 3 and releases drawGate, so a pending
			// acquire returns and the loop exits on its next check.
			while (state == 2) {
				if(frameData.hasFrame())
				{
					
					//draw
					drawGate.acquire();
					if (!glReady) {
						// No context: the frame is dropped and the producer's slot freed.
						uploadGate.release();
						continue;
					}

                    renderer.setFrameData(frameData.yData, frameData.uData, frameData.vData, 
                            frameData.yStride, frameData.uvStride, frameData.videoWidth,
                            frameData.videoHeight, frameData.aspectRatio, frameData.flipped, 
                            frameData.panX, frameData.panY, frameData.zoom, frameData.maxZoom,frameData.rotation);

                    // The resize is applied here because GL calls must come from the thread
                    // holding the current context.
                    gl = eglContext.getGL();
                    if (sizeChanged) {
                        sizeChanged = false;
                        renderer.onSurfaceChanged((GL10) gl, surfaceWidth, surfaceHeight);
                    }
                    renderer.onDrawFrame((GL10) gl);
                    egl.eglSwapBuffers(eglDisplay, eglSurface);
						
						
				}
				
			}
			// The renderer's frame state is reset before EGL teardown.
			if (renderer != null) {
				renderer.reset();
				renderer.resetFrameCount();
			}

			// Runs on the render thread, where the context is still current.
			destroyGL();
		}
	}

	Thread renderThread = null;
	
	/**
	 * uploadGate starts at 1 and drawGate at 0. The first submitFrame can therefore pass at once,
	 * while the render thread's first acquire needs a submitted frame.
	 */
	public GLTextureView(final Context context) {
		super(context);
		frameData = FrameData.getInstance();
		uploadGate = new SemaphoreLimiter(1);
		drawGate = new SemaphoreLimiter(0);
		this.state = 1;
		panX = 0;
		panY = 0;
		scale = 1.0f;
		maxScale = 1.0f;
		rotation = 0;
		setOpaque(false);
		setAlpha(0.0f);
	}

	/**
	 * zoom receives the current scale field, and maxZoom receives maxScale.
	 */
	public void submitFrame(byte[] yData, byte[] uData, byte[] vData,
			int yStride, int uvStride, int videoWidth, int videoHeight,
			float imageRatio, boolean flipped
			) {
		uploadGate.acquire();

		frameData.setFrame(yData, uData, vData, yStride, uvStride, videoWidth, videoHeight, imageRatio, flipped,panX,panY,scale,maxScale,rotation);

		drawGate.release();
	}

	/**
	 * maxScale below 1 is raised to 1. Both zoom and maxZoom take that value, and rotation resets
	 * to 0. For example, setTransform(10, 20, 0.5f) gives zoom 1.0 and maxZoom 1.0.
	 */
	public void setTransform(int panX, int panY, float maxScale) {
		this.panX = panX;
		this.panY = panY;
		if(maxScale < 1.0f)
		{
			scale = this.maxScale = 1.0f;
		}
		else
		{
			scale = this.maxScale = maxScale;
		}
		this.rotation = 0;
	}

	public void onResize(int width, int height) {

	}

	

	/**
	 * The order matters: state changes first so the loop condition fails, the gates are released
	 * to unblock both threads, and join waits until EGL teardown has finished.
	 */
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		state = 3;
		surfaceTexture = null;
		uploadGate.release();
		drawGate.release();
		if (renderThread != null) {
			try {
				renderThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		Logger.printLog("QQLiveGLTextureView.java", 0, 40, "MediaPlayerMgr", "--------onSurfaceTextureDestroyed-------");
		return true;
	}

	/**
	 * Only records the new size. The render thread applies it before its next draw.
	 */
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,	int height) {
		Logger.printLog("QQLiveGLTextureView.java", 0, 40, "MediaPlayerMgr", "--------onSurfaceTextureSizeChanged-------" + width + " " + height);
		surfaceWidth = width;
		surfaceHeight = height;
		surfaceTexture = surface;
		sizeChanged = true;
	}

	/**
	 * state and surfaceTexture are set before the thread starts, because its loop condition and
	 * eglCreateWindowSurface read them.
	 */
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		state = 2;
		surfaceWidth = width;
		surfaceHeight = height;
		Logger.printLog("QQLiveGLTextureView.java", 0, 40, "MediaPlayerMgr", "--------onSurfaceTextureAvailable-------" + width + " " + height);
		surfaceTexture = surface;
		renderThread = new RenderThread();
		renderThread.start();
		
		
	}

	/**
	 * Resets zoom to 1 and pan to 0 but leaves maxScale as it was.
	 */
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
		this.scale = 1.0f;
		this.panX = 0;
		this.panY = 0;
	}
	
	
	//释放uploadGate和drawGate的信号量
	public void pause()
	{
		uploadGate.release();
		drawGate.release();
	}
	
	//释放uploadGate和drawGate的信号量
	public void resume()
	{
		uploadGate.release();
		drawGate.release();
	}
	
	
	/**
	 * The context and surface are destroyed and the display is terminated. clear empties the
	 * shared FrameData for every view that uses it.
	 */
	public void destroyGL() {
		// egl is set only once the render thread has started setup. The handles are reset to their
		// NO_ values afterwards so stale ones are not reused.
		if (egl != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			egl.eglTerminate(eglDisplay);
			eglContext = EGL10.EGL_NO_CONTEXT;
			eglSurface = EGL10.EGL_NO_SURFACE;
			eglDisplay = EGL10.EGL_NO_DISPLAY;
		}
		frameData.clear();
		Logger.printLog("QQLiveGLTextureView.java", 0, 40, "MediaPlayerMgr", "--------destoryGL-------");
	}
	

}
