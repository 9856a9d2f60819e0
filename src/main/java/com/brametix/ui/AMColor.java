package com.brametix.ui;

import com.brametix.ui.theme.ThemeUtil;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Tree;

public class AMColor {

	/**
	 * SWT 의 Color 는 운영체제 자원을 갖지 않으므로 dispose 하지 않아도 된다.
	 */
	public static Color getColor(int r, int g, int b) {
		return new Color(r, g, b);
	}

	public static Color getTreeHeaderBackColor() {
		return ThemeUtil.isDarkTheme() ? getColor(64, 64, 64) : getColor(232, 236, 244);
	}

	/**
	 * 어두운 테마에서는 트리를 어두운 바탕에 밝은 글자로 그린다.
	 */
	public static void applyThemeColor(Tree tree) {
		if (ThemeUtil.isDarkTheme()) {
			tree.setBackground(getColor(47, 47, 47));
			tree.setForeground(getColor(221, 221, 221));
		}
	}
}
