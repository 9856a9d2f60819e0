/*
 * Opens JFace message boxes parented to the default display's active shell: warning, information,
 * error and OK/Cancel confirmation. The one-argument forms fill in fixed Korean titles and
 * delegate to the two-argument ones.
 */
package com.brametix.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 활성 셸 위에 띄우는 메시지 대화상자
 */
public class AMDialog {

	private static Shell activeShell() {
		return Display.getDefault().getActiveShell();
	}

	public static void warning(String title, String msg) {
		MessageDialog.openWarning(activeShell(), title, msg);
	}

	public static void notify(String title, String msg) {
		MessageDialog.openInformation(activeShell(), title, msg);
	}

	public static void error(String title, String msg) {
		MessageDialog.openError(activeShell(), title, msg);
	}

	public static void error(String msg) {
		error("오류", msg);
	}

	public static void inform(String msg) {
		notify("알림", msg);
	}

	/**
	 * Returns true only when OK is pressed; Cancel or closing the box gives false.
	 */
	public static boolean isConfirmed(String msg) {
		return MessageDialog.openConfirm(activeShell(), "확인", msg);
	}
}
