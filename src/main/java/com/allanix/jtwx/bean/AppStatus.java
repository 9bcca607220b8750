/*
 * Two integer status codes: positive for normal, negative for recycle.
 */
package com.allanix.jtwx.bean;

public class AppStatus {
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_RECYCLE = -1;

}
