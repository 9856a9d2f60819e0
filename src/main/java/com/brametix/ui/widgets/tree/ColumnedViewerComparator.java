/*
 * Sorts a viewer by whichever tree column header was last clicked. Registered as a header's
 * selection listener, it stores the column index and direction, marks the tree's sort column and
 * arrow, then refreshes the viewer so that sorting calls compare again. Subclasses give the
 * ascending order in compareImpl, and compare negates it for SWT.DOWN.
 */
package com.brametix.ui.widgets.tree;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * 트리 컬럼 헤더를 누르면 그 컬럼으로 정렬한다. 같은 헤더를 다시 누르면 방향이 바뀐다.
 */
public abstract class ColumnedViewerComparator extends ViewerComparator implements SelectionListener {

	private static final Collator collator = Collator.getInstance();

	private final Viewer viewer;

	/**
	 * 마지막으로 누른 헤더 컬럼의 순번
	 */
	protected int column = 0;
	private int direction = SWT.UP;

	public ColumnedViewerComparator(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TreeColumn treeColumn = (TreeColumn) e.widget;
		Tree tree = treeColumn.getParent();
		// Example: clicking the current sort column while it is UP gives DOWN; a second click
		// there gives UP again, and clicking a different column always starts at UP.
		direction = (tree.getSortColumn() == treeColumn && direction == SWT.UP) ? SWT.DOWN : SWT.UP;
		column = tree.indexOf(treeColumn);
		tree.setSortColumn(treeColumn);
		tree.setSortDirection(direction);
		viewer.refresh();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cmp = compareImpl(viewer, e1, e2);
		return (direction == SWT.UP) ? cmp : -cmp;
	}

	public abstract int compareImpl(Viewer viewer, Object e1, Object e2);

	/**
	 * null 은 빈 문자열로 본다.
	 */
	public static int compare(String s1, String s2) {
		// The collator uses the default locale, so Hangul and other text is ordered by its rules
		// rather than by raw char values.
		return collator.compare(s1 == null ? "" : s1, s2 == null ? "" : s2);
	}
}
