/*
 * Owns one EGL display, one context and the config that context was made with, and creates
 * surfaces bound to them. The constructor initializes the display, tries an ES 3 context when
 * asked, and falls back to ES 2 when none was made; later surfaces use the config of whichever
 * context succeeded. Package-private methods create, make current, swap, query and destroy
 * surfaces; release unbinds, destroys the context and terminates the display, after which the
 * object holds no display or context.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

/**
 * One EGL display and context. FLAG_TRY_GLES3 asks for an OpenGL ES 3 context, falling back to
 * ES 2; FLAG_RECORDABLE asks for a config a video encoder's surface can use. Throws when EGL
 * cannot be set up.
 */
public final class EglCore {
    private static final String TAG = "MediaPlayerMgr[EglCore.java]";
    public static final int FLAG_RECORDABLE = 0x01;
    public static final int FLAG_TRY_GLES3 = 0x02;
    /**
     * Key added to the attribute list only when FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    /**
     * The config that made the context; window and pbuffer surfaces are created with it so they
     * match the context.
     */
    private EGLConfig config;
    /**
     * -1 until a context is made, then 3 or 2.
     */
    private int glVersion = -1;

    public EglCore(EGLContext sharedContext, int flags) {
        // Null means no sharing.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // Writes the EGL major and minor version into version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if ((flags & FLAG_TRY_GLES3) != 0) {
            createContext(flags, 3, sharedContext);
        }
        // A failed ES 3 attempt leaves context at EGL_NO_CONTEXT, which is what triggers the ES 2
        // attempt; after a successful ES 3 attempt it is skipped.
        if (context == EGL14.EGL_NO_CONTEXT) {
            createContext(flags, 2, sharedContext);
        }
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create an EGL context");
        }
        Logger.info(TAG, "EGLContext created, GLES version " + glVersion);
    }

    private void createContext(int flags, int version, EGLContext sharedContext) {
        EGLConfig chosen = chooseConfig(flags, version);
        if (chosen == null) {
            return;
        }
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        EGLContext created = EGL14.eglCreateContext(display, chosen, sharedContext, attributes, 0);
        // The fields change only when creation succeeded and EGL reports no error, so a failed
        // attempt leaves the object as it was.
        if (created != null && created != EGL14.EGL_NO_CONTEXT && EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
            config = chosen;
            context = created;
            glVersion = version;
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        // The renderable bit has to match the requested client version or the config cannot back
        // that context.
        int renderableType = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The pair EGL_NONE, 0 is a spare slot; without the recordable flag the list ends at that
        // first EGL_NONE and the slot is ignored.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // Fills the spare slot with the key at length - 3 and the value 1 at length - 2,
            // leaving the final EGL_NONE as terminator.
            attributes[attributes.length - 3] = EGL_RECORDABLE_ANDROID;
            attributes[attributes.length - 2] = 1;
        }
        // Only one config is asked for, so the first match EGL returns is used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, configs.length, count, 0) || count[0] <= 0) {
            Logger.error(TAG, "no RGBA8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    EGLSurface createWindowSurface(Object surface) {
        int[] attributes = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, attributes, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
        return eglSurface;
    }

    EGLSurface createOffscreenSurface(int width, int height) {
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, attributes, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed");
        }
        return eglSurface;
    }

    /**
     * The same surface serves for drawing and reading; a failure throws instead of returning.
     */
    void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * what is an EGL attribute such as EGL14.EGL_WIDTH; the value is read from the one-element
     * array.
     */
    int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, what, value, 0);
        return value[0];
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before it is destroyed; a second release sees EGL_NO_DISPLAY
            // and makes no EGL calls.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
