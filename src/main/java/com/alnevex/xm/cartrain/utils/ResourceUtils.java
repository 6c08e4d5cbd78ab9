/*
 * Static lookups of dimensions, colors, drawables and strings through the application Context from
 * MyAppation, so callers need no Context of their own. Only getResourceId uses the Context passed
 * to it.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alnevex.xm.cartrain.base.MyAppation;

/**
 * ResourceUtils 资源相关辅助类
 */
public class ResourceUtils
{
	
	private static Context getContext()
	{
		return MyAppation.getBaseApplication();
	}
	
	private static Resources getResources()
	{
		return getContext().getResources();
	}
	
	public static float getDimen(int resId)
	{
		return getResources().getDimension(resId);
	}
	
	public static int getDimenInt(int resId)
	{
		// The cast truncates toward zero; for example, 12.7 px becomes 12.
		return (int) getResources().getDimension(resId);
	}
	
	public static int getColor(int resId)
	{
		return getResources().getColor(resId);
	}
	
	public static int getColor(int resId, Resources.Theme theme)
	{
		// The theme-aware getColor overload exists only from API level 23.
		return getResources().getColor(resId, theme);
	}
	
	/**
	 * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	public static int getColor(String color)
	{
		return Color.parseColor(color);
	}
	
	public static Drawable getDrawable(int resId)
	{
		return getResources().getDrawable(resId);
	}
	
	public static String getString(int resId)
	{
		return getResources().getString(resId);
	}

	public static String[] getStringArray(int resId)
	{
		return getResources().getStringArray(resId);
	}
	public static int getResourceId(Context c, String name, String defType)
	{
		c.getPackageManager();

		int id = 0;
		try
		{
			 // getIdentifier returns 0 when no resource matches. An exception also leaves id at 0
			 // after its stack trace is printed.
			 id = c.getResources().getIdentifier(name, defType, c.getPackageName());

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}
}
