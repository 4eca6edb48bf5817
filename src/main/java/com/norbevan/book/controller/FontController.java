/*
 * Loads font resources as Base64 strings through Tools and caches them by resource id in one
 * shared instance. The Context first given to getInstance is kept and used for every later load.
 */
package com.norbevan.book.controller;

import android.content.Context;

import com.norbevan.book.tools.Tools;

import java.io.IOException;
import java.util.HashMap;

public class FontController {

	private static FontController _instance;
	private HashMap<Integer, String> fontsConvertedToBase64StringCache;
	private Context context;

	private FontController(Context context) {
		this.context = context;
		this.fontsConvertedToBase64StringCache = new HashMap<>();
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized FontController getInstance(Context context) {
		if (_instance == null)
			_instance = new FontController(context);
		return _instance;
	}

	public String getFontAsBase64String(int resourceId) {
		if (fontsConvertedToBase64StringCache.containsKey(resourceId))
			return fontsConvertedToBase64StringCache.get(resourceId);

		try {
			String base64 = Tools.fontToBase64String(context, resourceId);
			fontsConvertedToBase64StringCache.put(resourceId, base64);
			return base64;
		} catch (IOException e) {
			return null;
		}
	}

}
