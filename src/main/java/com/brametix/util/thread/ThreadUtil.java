package com.brametix.util.thread;

import com.brametix.logger.Log;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class ThreadUtil {

	/**
	 * 진행 대화상자를 띄우고 runnable 을 UI 스레드 밖에서 실행한다. 끝날 때까지 UI 이벤트는 계속 처리된다.
	 */
	public static void runProgressDialog(IRunnableWithProgress runnable, boolean cancelable) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			dialog.run(true, cancelable, runnable);
		} catch (InvocationTargetException | InterruptedException e) {
			Log.sendError("작업 실행 오류 : " + e);
		}
	}
}
