package com.ixranix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Logs memory figures to Crashlytics for diagnosing out-of-memory reports.
 */
public class MemoryUtils {
	/**
	 * Logs the memory figures of the device and of the program
	 * @param context Context used to reach the activity manager
	 */
	public static void printAvailableMemory(Context context) {
		try {
		    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		    activityManager.getMemoryInfo(mi);
		    // 1048576 = 1024 * 1024, so the value is whole mebibytes, truncated.
		    long availableMegs = mi.availMem / 1048576L;
		    
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Phone Available Memory: " + availableMegs);
		    // Memory class values are already in megabytes, so they are not divided.
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Large Program Memory: " + activityManager.getLargeMemoryClass());
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Program Memory: " + activityManager.getMemoryClass());
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Program Total Memory: " + getTotalMemory()/1048576L);
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Program FreeMemory: " + getFreeMemory()/1048576L);
		    Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: Program Used Memory: " + getUsedMemory()/1048576L);
		} 
		catch (Exception e) {
			Crashlytics.log(Log.DEBUG, "MemUtils", "printAvailableMem: exception");
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * Gets the number of memory bytes actually being used
	 * @return Used memory in bytes
	 */
	public static long getUsedMemory() {
		// -1 is returned if the runtime query throws.
		long memUsed = -1;				
		try {
			Runtime info = Runtime.getRuntime();
			long memoryCurrentlyFree = info.freeMemory();
			long memoryCurrentlyTaken = info.totalMemory();
			// Used memory is the heap the runtime currently holds minus its free part. It is not
			// measured against the maximum heap.
			memUsed = memoryCurrentlyTaken - memoryCurrentlyFree;						
		}
		catch (Exception e) {
			e.printStackTrace();
		}				
		return(memUsed);				
	}
	
	/**
	 * Gets the total amount of memory currently held by the program's runtime
	 * @return Number of bytes of the runtime's current memory pool
	 */
	public static long getTotalMemory() {
		long memTotal = 0;           
        try {
        	Runtime info = Runtime.getRuntime();
        	long totalMemory = info.totalMemory();            
        	// totalMemory is the heap allocated so far, which can grow up to the runtime maximum.
        	memTotal = totalMemory;        
        }
        catch (Exception e) { 
        	e.printStackTrace();
        }            
        return(memTotal);
	}
	
	/**
	 * Gets the amount of free memory in the program's runtime
	 * @return Number of free bytes in the runtime's current memory pool
	 */
	public static long getFreeMemory() {
		long freeMemory = 0;            
        try {
        	Runtime info = Runtime.getRuntime();
        	long memoryCurrentlyFree = info.freeMemory();            
        	freeMemory = memoryCurrentlyFree;
        }
        catch (Exception e) {
        	 e.printStackTrace();
        }            
        return(freeMemory);
	}
	
}
