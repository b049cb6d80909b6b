/*
 * Loads three native libraries in the listed order on first use; init() exists only to trigger
 * that loading.
 */
package com.uc108.mobile.libmc;

public class CommSo {
	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("protobuf");
		System.loadLibrary("mc5");
	}
	
	
	public static void init()
	{
	}
}
