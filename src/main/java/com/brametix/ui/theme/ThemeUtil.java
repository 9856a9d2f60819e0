/*
 * Reports through SWT whether the operating system uses a dark theme.
 */
package com.brametix.ui.theme;

import org.eclipse.swt.widgets.Display;

public class ThemeUtil {

	public static boolean isDarkTheme() {
		return Display.isSystemDarkTheme();
	}
}
