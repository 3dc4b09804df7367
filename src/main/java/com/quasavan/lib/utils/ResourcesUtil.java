/*
 * Looks up resource ids at runtime by name within the calling context's package, so code can reach
 * resources without compile-time R references. Each public method fixes the resource type, and a
 * missing resource is logged as an error and returned as 0.
 */
package com.quasavan.lib.utils;

import android.content.Context;

/**
 * 按名称获取资源id的工具类
 */
public class ResourcesUtil {
	
	private static final String TAG = "ResourcesUtil";

	public static final int getResources(Context context, String name) {
		return getResources(context, name, "id");
	}
	
	public static final int getString(Context context, String name) {
		return getResources(context, name, "string");
	}
	
	public static int getDrawable(Context context, String name) {
		return getResources(context, name, "drawable");
	}

	public static int getLayout(Context context, String name) {
		return getResources(context, name, "layout");
	}
	
	public static int getAnim(Context context, String name) {
		return getResources(context, name, "anim");
	}
	
	private static int getResources(Context context, String name, String type)
	{
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return getResources(name, type, context.getResources().getIdentifier(name, type, context.getPackageName()));
	}

	private static int getResources(String name, String type, int value)
	{
		// Zero is still returned after logging, so callers must check for 0 before using the id.
		if (value == 0)
		{
			LogUtil.e(TAG, "resource " + name + ", type " + type + ", undefined.");
		}
		
		return value;
	}
}
