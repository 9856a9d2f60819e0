/*
 * Shows, in a single-selection table, the non-image files of the configured media type that belong
 * to the entity received through AMPart's events. postConstruct builds the table over the fileList
 * field. receiveSelectedEntity refills that same list and refreshes, and a deleted-item event
 * removes one entry. The table's selection goes to the selection service, and the control gets a
 * registered context menu.
 */
package com.brametix.core.parts;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * 선택된 엔티티(컬렉션 폴더, 배우, 제작사, 관심/추천 노드)의 미디어 파일 목록. 선택한 파일을 선택 서비스에 올린다.
 */
public class MediaListPart extends AMPart<AMEntity> {

	public static final String PART_ID = "com.brametix.core.part.mediaList";

	@Inject private ESelectionService selectionService;
	@Inject private EMenuService menuService;

	private TableViewer tableViewer;
	/**
	 * The viewer's input. It is refilled in place rather than replaced, so refresh() alone shows
	 * the new rows.
	 */
	private final List<MovieFileEntity> fileList = new ArrayList<>();

	@PostConstruct
	public void postConstruct(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		createColumn("파일명", 260, file -> file.getFileFullName());
		createColumn("경로", 420, file -> file.getFilePath());
		tableViewer.setInput(fileList);

		// Puts the first selected file into the selection service, or null when the selection is
		// empty.
		tableViewer.addSelectionChangedListener(event -> selectionService.setSelection(tableViewer.getStructuredSelection().getFirstElement()));

		// A Menu is placed on the control before registerContextMenu links the control to the
		// popup menu id.
		tableViewer.getControl().setMenu(new Menu(tableViewer.getControl()));
		menuService.registerContextMenu(tableViewer.getControl(), "com.brametix.core.popupmenu.mediaList");
	}

	private void createColumn(String title, int width, Function<MovieFileEntity, String> text) {
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((MovieFileEntity) element);
			}
		});
	}

	/**
	 * 첫 번째 엔티티의 파일을 설정된 미디어 종류에서 읽어 보여준다.
	 */
	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		amEntity = (AMEntity) entityList.get(0);
		// Rereads the media type on every event, so a changed settings file applies to the next
		// selection.
		setMediaType(ConfigManager.instance().getMediaType());
		fileList.clear();
		fileList.addAll(AMDB.getMovieFileDB().getMovieFileListExceptImage(getMediaType().name(), amEntity).getList());
		tableViewer.refresh();
	}

	/**
	 * 컬렉션에서 빠진 파일을 목록에서 지운다.
	 */
	@Inject
	@Optional
	public void receiveDeletedEntity(@UIEventTopic("TOPIC_BRAMETIX/DELETED_ENTITYITEM") MovieFileEntity entity) {
		// MovieFileEntity does not override equals, so only the very instance held in the list is
		// removed.
		fileList.remove(entity);
		tableViewer.remove(entity);
	}
}
