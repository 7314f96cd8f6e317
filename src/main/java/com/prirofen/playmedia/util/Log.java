package com.prirofen.playmedia.util;

public class  Log{
	protected static final String TAG = "MyApplication";
	private static boolean isNeedShowLog=true;
	public static void v(String tag, String msg) {
		if(isNeedShowLog)
	    	android.util.Log.v(tag, buildMessage(msg));
	}

	public static void v(String tag, String msg, Throwable thr) {
		if(isNeedShowLog)
	    	android.util.Log.v(tag, buildMessage(msg), thr);
	}

	public static void d(String tag, String msg) {
		if(isNeedShowLog)
	    	android.util.Log.d(tag, buildMessage(msg));
	}

	public static void d(String tag, String msg, Throwable thr) {
		if(isNeedShowLog)
	    	android.util.Log.d(tag, buildMessage(msg), thr);
	}

	public static void i(String tag, String msg) {
		if(isNeedShowLog)
			android.util.Log.i(tag, buildPlainMessage(msg));
	}

	public static void i(String tag, String msg, Throwable thr) {
		if(isNeedShowLog)
	    	android.util.Log.i(tag, buildMessage(msg), thr);
	}

	public static void e(String tag, String msg) {
		if(isNeedShowLog)
	    	android.util.Log.e(tag, buildMessage(msg));
	}

	public static void w(String tag, String msg) {
		if(isNeedShowLog)
	    	android.util.Log.w(tag, buildMessage(msg));
	}

	public static void w(String tag, String msg, Throwable thr) {
		if(isNeedShowLog)
	    	android.util.Log.w(tag, buildMessage(msg), thr);
	}

	public static void w(String tag, Throwable thr) {
		if(isNeedShowLog)
	    	android.util.Log.w(tag, buildMessage(""), thr);
	}

	public static void e(String msg, Throwable thr) {
		if(isNeedShowLog) 
	    	android.util.Log.e(TAG, buildMessage(msg), thr);
	}
	protected static String buildMessage(String msg) {
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        return new StringBuilder().append(caller.getClassName()).append(".")
                .append(caller.getMethodName()).append("(): ").append(msg)
                .toString();
    }
	protected static String buildPlainMessage(String msg) {
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        return new StringBuilder().append("").append(msg)
                .toString();
    }
	
}
