/*
 * A GLSurfaceView that acts as its own renderer and, once its surface exists, logs the GL driver's
 * renderer, vendor, version and extension strings. Drawing and resize callbacks do nothing.
 * Renderer and vendor are gathered into a list, and senBroadcast can deliver such a list as a
 * broadcast extra.
 */
package com.prirofen.tuzihelper;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MySerfaceView extends GLSurfaceView implements
		GLSurfaceView.Renderer {

	private Context context;

	public MySerfaceView(Context context) {
		super(context);
		this.context = context;
		// Asks for 8 bits per color channel and alpha with no depth or stencil buffer;
		// GLSurfaceView requires this before setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setRenderer(this);
	}

	public MySerfaceView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setRenderer(this);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i("SystemInfo","GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));  
        Log.i("SystemInfo","GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));  
        Log.i("SystemInfo","GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));  
        Log.i("SystemInfo","GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));  
     
        // Gathered in order renderer, then vendor.
        String renderer =  gl.glGetString(GL10.GL_RENDERER).toString();
        String vendor = gl.glGetString(GL10.GL_VENDOR).toString();
        ArrayList<String> SubList = new ArrayList<String>();
        SubList.add(renderer);
        SubList.add(vendor);
		
	}
    /**
     * Sends the list as a string-array extra under the key GPU to receivers of that action.
     */
    public void senBroadCast(Context context, ArrayList<String> SubList) {  
    	
		System.out.println("==========发送广播=========");
    	
        Intent intent = new Intent("com.examle.luxtonehelper.glreceiver");  
        intent.putStringArrayListExtra("GPU", SubList);  
        context.sendBroadcast(intent);  
    }
	
}
