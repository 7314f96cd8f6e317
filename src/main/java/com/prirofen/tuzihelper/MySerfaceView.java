package com.prirofen.tuzihelper;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view used only to log the GPU's renderer, vendor and version once the surface exists.
 */
public class MySerfaceView extends GLSurfaceView implements
		GLSurfaceView.Renderer {

	private Context context;

	public MySerfaceView(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		// Requests 8-bit RGBA with no depth or stencil buffer. It must precede setRenderer, which
		// fixes the configuration.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setRenderer(this);
	}

	public MySerfaceView(Context paramContext, AttributeSet attrs) {
		super(paramContext,attrs);
		this.context = paramContext;
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setRenderer(this);
	}

	@Override
	public void onDrawFrame(GL10 arg0) {

	}

	@Override
	public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig arg1) {
		Log.i("SystemInfo","GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));  
        Log.i("SystemInfo","GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));  
        Log.i("SystemInfo","GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));  
        Log.i("SystemInfo","GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));  
     
        String GL_RENDERER =  gl.glGetString(GL10.GL_RENDERER).toString();
        // Holds the GL_VENDOR string despite its name.
        String GL_VERSION = gl.glGetString(GL10.GL_VENDOR).toString();
        ArrayList<String> SubList = new ArrayList<String>();
        SubList.add(GL_RENDERER);
        SubList.add(GL_VERSION);
		
	}
    public void senBroadCast(Context context, ArrayList<String> SubList) {  
    	
		System.out.println("==========发送广播=========");
    	
        // Receivers must match this exact action and read the list under the "GPU" extra.
        Intent intent = new Intent("com.examle.luxtonehelper.glreceiver");  
        intent.putStringArrayListExtra("GPU", SubList);  
        context.sendBroadcast(intent);  
    }
	
}
