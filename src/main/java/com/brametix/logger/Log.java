/*
 * Writes error messages at SEVERE level to the java.util.logging logger "com.brametix".
 */
package com.brametix.logger;

import java.util.logging.Logger;

public class Log {

	private static final Logger logger = Logger.getLogger("com.brametix");

	public static void sendError(String msg) {
		logger.severe(msg);
	}
}
