/*
 * Holds the server addresses the app contacts; CheckLogin builds its keep-alive requests from
 * CHECK_LOGIN_URL.
 */
package com.cysatro.controlCenter.utils;

/**
 * A set of constants, mainly for URLs.
 *
 */
public class Constants {
	
	public static final String BASE_URL = "http://www.vendor-portal.example";
	public static final String CAMERA_SCRIPT = "http://www.vendor-portal.example/external/mobile_json/camera.php";
	public static final String LOGIN_URL = "https://www.vendor-portal.example/external/mobile_json/auth.php";
	public static final String CHECK_LOGIN_URL = "https://www.vendor-portal.example/external/mobile_json/check.php";
	/**
	 * Ends with a slash so icon file names can be appended directly.
	 */
	public static final String WEATHER_ICON_BASE = "http://www.vendor-portal.example/users/flash/icons/android/";
}
