/*
 * Action and extra names for local broadcasts about connectivity and page-load errors, built from
 * the class's Package object so every sender and receiver shares one string.
 */
package com.drareren.live;

public class IntentActions
{
	public final static String internetListenerAction = IntentActions.class.getPackage() + ".INTERNET_LISTENER_INTENT";
	public final static String internetValueExtra = IntentActions.class.getPackage() + ".INTERNET_VALUE";
	public final static String errorLoadPageAction = IntentActions.class.getPackage() + ".ERROR_LOAD_PAGE";
}
