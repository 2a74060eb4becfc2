package com.easemob.render;

import com.easemob.media.AVNative;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglManager {
	private static EglManager instance = null;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	private EGLContext eglContext;
	/**
	 * The class never assigns these fields again, so the getters always return 640, 480 and 600.
	 */
	private int videoWidth = 640;
	private int videoHeight = 480;
	private int bitrate = 600;
	private AVNative avNative = new AVNative();

	private EglManager() {
	}

	public static EglManager getInstance() {
		if (instance == null)
			instance = new EglManager();
		return instance;
	}

	/**
	 * The surface is unbound before it is destroyed, then the context, then the display. Each
	 * handle is nulled, so a second call skips it. An exception skips the remaining steps.
	 */
	public void release() {
		try {
			EGL10 egl10 = (EGL10) EGLContext.getEGL();
			
			if (eglSurface != null) {
				egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl10.eglDestroySurface(eglDisplay, eglSurface);
				eglSurface = null;
			}
			
			if (eglContext != null) {
				egl10.eglDestroyContext(eglDisplay, eglContext);
				eglContext = null;
			}
			
			if (eglDisplay != null) {
				egl10.eglTerminate(eglDisplay);
				eglDisplay = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getWidth() {
		return videoWidth;
	}

	public int getHeight() {
		return videoHeight;
	}

	public int getBitrate() {
		return bitrate;
	}
}
