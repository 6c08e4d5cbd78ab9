/*
 * Gives one shared instance that answers city, longitude and latitude queries with fixed values.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;

public class GaodeLocationUtil {

	private static GaodeLocationUtil locationUtils;

	private Context context;

	/**
	 * Only the first call stores its context; later calls return that instance and ignore theirs.
	 */
	public static GaodeLocationUtil getInstance(Context context) {
		if (locationUtils == null) {
			locationUtils = new GaodeLocationUtil();
			locationUtils.context = context;
		}
		return locationUtils;
	}

	public String getCityDistrict() {
		return "";
	}

	public double getLon() {
		return 0;
	}

	public double getLat() {
		return 0;
	}
}
