/*
 * Returns the first hardware address that the native gethwaddr library gives for any listed device
 * name, or null.
 */
package com.prirofen.dlna.util;

public class MacManager 
{
	static
	{
		System.loadLibrary("gethwaddr");
	}
	
	public static String getMacAddress()
	{
		String[] names = getDevName();
		for(int i = 0;i < names.length;i++)
		{
			String mac = getHWaddr(names[i]);
			if(mac != null)
			{
				return mac;
			}
		}
		return null;
	}
	public static native String getHWaddr(String name);
	public static native String[] getDevName();
}
