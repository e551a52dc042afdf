/*
 * Holds the custom permission name used for JPush messages.
 */
package com.nortatra.standardmarket;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE="com.nortatra.standardmarket.permission.JPUSH_MESSAGE";
	}
}
