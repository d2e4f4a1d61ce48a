/*
 * Builds message keys of the form "9_8_7_<n>" and turns a key, optionally followed by
 * "%"-separated arguments, into text from a resource bundle loaded once for the default locale.
 */
package com.bravoria.test.tss;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Internal use only
 * 
 */
public class InternalErrorMessage {

	// not instantiable
	 private InternalErrorMessage() {};

	 // convenience functions for message keys
	 	public static String msgKey( int msgNumber) {
	 		// For example, msgKey(12) yields "9_8_7_12".
	 		return (new StringBuffer()).append(COMPNR).append("_").append(CATLNR).append("_").append(SEVLVL).append("_").append(msgNumber).toString();
	 	}
	 // parts of the message key prefix
	private final static String COMPNR="9", CATLNR="8", SEVLVL="7";
	
	// resource bundle holding the error message texts
	private static String RESOURCE_BUNDLE_PROP_FILENAME = "com.bravoria.test.tss.TSSErrorMessages";
	private static Locale currentLocale = Locale.getDefault();
	private static ResourceBundle messages = ResourceBundle.getBundle(RESOURCE_BUNDLE_PROP_FILENAME, currentLocale);

	public static String getMessageText(String msgKey) {
		StringTokenizer tokens = new StringTokenizer(msgKey, "%");
		// The first token is the bundle key; with "9_8_7_12%a%b", "a" then "b" fill the first and
		// second "%s" in turn.
		String key = tokens.nextToken();
		String msgString = messages.getString (key);
		StringBuffer sb = new StringBuffer (msgString);
		while (tokens.hasMoreTokens()) {
			int index = sb.indexOf("%s");
			replace (sb, index, index+2, tokens.nextToken());
		}
		return sb.toString();
	}
	private static void replace( StringBuffer sb, int start, int end, String substitution)
	{
		// The text after the placeholder is saved before the buffer is cut at start; it stays
		// empty when the placeholder ends the message.
		String msgEnd = "";
		if (end < sb.length() )
			msgEnd= sb.toString().substring(end);
		sb.setLength(start);
		sb.append (substitution);
		sb.append(msgEnd);
	}

}
