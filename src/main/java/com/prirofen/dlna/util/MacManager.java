package com.prirofen.dlna.util;

public class MacManager 
{
	static
	{
		System.loadLibrary("gethwaddr");
	}
	
	/**
	 * Returns the hardware address of the first device name whose native lookup gives non-null;
	 * returns null when none does.
	 */
	public static String getMacAddress()
	{
		String[] name = getDevName();
		for(int i = 0;i < name.length;i++)
		{
			String mac = getHWaddr(name[i]);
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
