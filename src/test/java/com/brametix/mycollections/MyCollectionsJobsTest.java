/*
 * Drives the program's collection part and media list part on the UiFixture shell over the
 * DBFixture data, running handlers through injection and answering their dialogs with queued
 * actions. Before each test the database is reset, both parts are made from the fixture context,
 * registered for events, and a bringToTop event for the fixture part is delivered. The shell is
 * disposed after each test. Assertions read widget texts, the topics and parts the fixture
 * records, and the database.
 */
package com.brametix.mycollections;

import static com.brametix.UiFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.UiFixture;
import com.brametix.core.parts.MediaListPart;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.DBFixture;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.handlers.AddMediaToMyGroupHandler;
import com.brametix.mycollections.handlers.ExportSymbolicLinkFileHandler;
import com.brametix.mycollections.handlers.MyGroupAddHandler;
import com.brametix.mycollections.handlers.MyGroupAllSubOpenHandler;
import com.brametix.mycollections.handlers.MyGroupDeleteHandler;
import com.brametix.mycollections.handlers.MyGroupEditHandler;
import com.brametix.mycollections.handlers.RemoveMediaToMyGroupHandler;
import com.brametix.mycollections.parts.MyCollectionsPart;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 사용자가 창에서 하는 일 하나에 테스트 하나. 파트, 리스너, 핸들러, 대화상자는 프로그램의 것 그대로다.
 */
class MyCollectionsJobsTest {

	private static final String OK = IDialogConstants.OK_LABEL;

	private UiFixture ui;
	private MyCollectionsPart part;
	private MediaListPart mediaPart;

	@BeforeEach
	void start() {
		DBFixture.reset();
		ui = new UiFixture();
		part = ContextInjectionFactory.make(MyCollectionsPart.class, ui.context);
		mediaPart = ContextInjectionFactory.make(MediaListPart.class, ui.context);
		ui.subscribers.addAll(List.of(part, mediaPart));
		bringToTop(ui.mPart);
	}

	@AfterEach
	void close() {
		ui.shell.dispose();
	}

	/**
	 * Builds the OSGi event the part listens for, with the changed part under the ChangedElement
	 * key.
	 */
	private void bringToTop(MPart changed) {
		ui.deliver("org/eclipse/e4/ui/LifeCycle/bringToTop", new org.osgi.service.event.Event("org/eclipse/e4/ui/LifeCycle/bringToTop", Map.of("ChangedElement", changed)));
	}

	private TreeViewer viewer() {
		return part.getSelectionViewer().getTreeViewer();
	}

	/**
	 * Reads one column from tree items, and plain item text from anything else, such as table
	 * rows.
	 */
	private static List<String> texts(Item[] items, int column) {
		return Arrays.stream(items).map(item -> item instanceof TreeItem ? ((TreeItem) item).getText(column) : item.getText()).collect(Collectors.toList());
	}

	private List<String> mediaFiles() {
		// The first Table found in the shell is read as the media list, column 0 holding file
		// names.
		return texts(UiFixture.collect(ui.shell, Table.class).get(0).getItems(), 0);
	}

	private void select(TreeItem... items) {
		// Selecting through the viewer with reveal fires its selection listeners, as a click in
		// the tree would.
		viewer().setSelection(new StructuredSelection(Arrays.stream(items).map(TreeItem::getData).toArray()), true);
	}

	private void run(Class<?> handlerClass) {
		// Makes a new handler each time and calls its @Execute method with values from the fixture
		// context.
		ContextInjectionFactory.invoke(ContextInjectionFactory.make(handlerClass, ui.context), Execute.class, ui.context);
	}

	private static void typeName(Shell dialog, String name) {
		// The name field is the first Text without READ_ONLY.
		UiFixture.collect(dialog, Text.class).stream().filter(text -> (text.getStyle() & SWT.READ_ONLY) == 0).findFirst().get().setText(name);
	}

	@Test
	void startShowsNestedFoldersWithCountsThatSortAndExpand() {
		Tree tree = viewer().getTree();
		// Roots come sorted by name at start; in the count row below, an empty count is blank
		// rather than 0.
		assertEquals(List.of("드라마", "보관함", "액션"), texts(tree.getItems(), 0));
		assertEquals(List.of("3", "", "1"), texts(tree.getItems(), 1));
		assertEquals("2024", tree.getItem(0).getItem(0).getText(0));
		// 보관함, which has no files, is drawn in a different colour from 드라마.
		assertNotEquals(tree.getItem(1).getForeground(0), tree.getItem(0).getForeground(0));

		// The first click on the count column sorts ascending with the blank first (blank, 1, 3),
		// and the second click reverses it.
		tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("보관함", "액션", "드라마"), texts(tree.getItems(), 0));
		tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("드라마", "액션", "보관함"), texts(tree.getItems(), 0));

		select(tree.getItem(0));
		// The viewer treats DefaultSelection as a double click, which toggles the expanded 드라마
		// closed.
		tree.notifyListeners(SWT.DefaultSelection, new Event());
		assertFalse(tree.getItem(0).getExpanded());
	}

	@Test
	void selectingFoldersShowsTheirFilesInTheMediaPart() {
		TreeItem drama = viewer().getTree().getItem(0);
		// Selects 2024 and 액션 together; the media part is shown and lists the files of both
		// folders.
		select(drama.getItem(0), viewer().getTree().getItem(2));

		assertEquals(List.of(MediaListPart.PART_ID), ui.shownParts);
		assertEquals(List.of("b.mkv", "c.avi", "d.mp4"), mediaFiles());
		// The media part's entity is 2024, id 3.
		assertEquals(3, ((MyGroupEntity) mediaPart.getAMEntity()).getGroupId());
		// After the multi selection, the 2024 node's own entity still has an empty multi query id
		// list.
		assertTrue(((MyGroupEntity) drama.getItem(0).getData()).getMultiQueryIdList().isEmpty());
	}

	@Test
	void addEditAndDeleteFolders() {
		// The add, edit and delete handlers below run with the collection part active.
		ui.context.set(IServiceConstants.ACTIVE_PART, ui.mPart);
		select(viewer().getTree().getItem(0));
		// press blocks while each message box is open, and the poller answers that box from inside
		// the nested event loop. Pressing 추가 with no name gives the information box, and 2024
		// under 드라마 gives the error box, so the answers are queued in that order.
		ui.answer(dialog -> {
			press(dialog, "추가");
			typeName(dialog, "2024");
			press(dialog, "추가");
		});
		ui.answer(inform -> press(inform, OK));
		ui.answer(error -> press(error, OK));
		run(MyGroupAddHandler.class);
		assertTrue(ui.dialogTexts.contains("컬렉션 폴더 이름을 입력해주세요."));
		assertTrue(ui.dialogTexts.contains("동일한 상위그룹에 같은 컬렉션 폴더명을 추가할수 없습니다. 컬렉션 이름을 확인해주세요."));

		ui.answer(dialog -> {
			typeName(dialog, "2025");
			press(dialog, "추가");
		});
		run(MyGroupAddHandler.class);
		// A successful add posts the refresh topic, and 2025 appears beside 2024 under 드라마.
		assertTrue(ui.posted.contains("TOPIC_BRAMETIX/REFRESH_ENTITYITEM"));
		TreeItem drama = viewer().getTree().getItem(0);
		assertEquals(List.of("2024", "2025"), texts(drama.getItems(), 0));

		select(drama.getItem(1));
		ui.answer(dialog -> {
			// Moving 2025 to the top level and renaming it 2026 places it among the roots.
			press(dialog, "최상위 그룹으로 지정");
			typeName(dialog, "2026");
			press(dialog, "수정");
		});
		run(MyGroupEditHandler.class);
		assertEquals(List.of("2026", "드라마", "보관함", "액션"), texts(viewer().getTree().getItems(), 0));

		select(viewer().getTree().getItem(0));
		// Confirming the delete removes 2026, leaving the starting roots.
		ui.answer(confirm -> press(confirm, OK));
		run(MyGroupDeleteHandler.class);
		assertEquals(List.of("드라마", "보관함", "액션"), texts(viewer().getTree().getItems(), 0));
	}

	@Test
	void openWithAllSubFoldersShowsTheirFiles() {
		// Selecting 2024 and then 드라마 leaves 드라마 as the selection the handler opens along with all
		// its sub folders.
		select(viewer().getTree().getItem(0).getItem(0));
		select(viewer().getTree().getItem(0));
		run(MyGroupAllSubOpenHandler.class);
		// 드라마 gives a.mp4 and b.mkv, 2024 adds c.avi, and cover.jpg is not listed.
		assertEquals(List.of("a.mp4", "b.mkv", "c.avi"), mediaFiles());
	}

	@Test
	void exportMakesADirectoryPerFolderAndALinkPerFileAndCountsTheLinksItCannotMake() throws Exception {
		Path dir = Files.createTempDirectory(DBFixture.DIR, "export");
		MyGroupEntity drama = (MyGroupEntity) viewer().getTree().getItem(0).getData();
		// The return value counts failed links; none fail on the first export.
		assertEquals(0, ExportSymbolicLinkFileHandler.exportMyGroup(MediaType.Adult, dir.toString(), drama, SubMonitor.convert(new NullProgressMonitor())));

		Path link = dir.resolve("드라마/2024/c.avi");
		assertTrue(Files.isSymbolicLink(link));
		// The link target is the stored path under DIR/media; a symbolic link may point at a file
		// that does not exist.
		assertEquals(DBFixture.DIR.resolve("media/c.avi"), Files.readSymbolicLink(link));
		// 드라마 holds a link for each of its own files and a directory for its child 2024; cover.jpg
		// gets no link.
		assertEquals(List.of("2024", "a.mp4", "b.mkv"), Files.list(dir.resolve("드라마")).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));

		// 다시 내보낼 때 링크 자리에 지울 수 없는 폴더가 있으면 그 파일은 실패로 센다.
		Files.delete(link);
		Files.createDirectories(link.resolve("keep"));
		// Only c.avi cannot be linked, so the count is 1.
		assertEquals(1, ExportSymbolicLinkFileHandler.exportMyGroup(MediaType.Adult, dir.toString(), drama, SubMonitor.convert(new NullProgressMonitor())));
	}

	@Test
	void addAFileToFoldersThenRemoveItFromTheShownFolder() {
		select(viewer().getTree().getItem(0));
		Table table = UiFixture.collect(ui.shell, Table.class).get(0);
		// Selects the first media row, a.mp4, and fires Selection so the media part takes it as
		// the selected file.
		table.setSelection(0);
		table.notifyListeners(SWT.Selection, new Event());
		ui.answer(choice -> {
			Tree tree = UiFixture.collect(choice, Tree.class).get(0);
			// The choice tree marks 드라마 as partly holding the selection; 보관함 and 액션 are blank, and
			// 보관함 is picked.
			assertEquals(List.of("(일부가)담겨있음", "", ""), texts(tree.getItems(), 1));
			tree.setSelection(tree.getItem(1));
			press(choice, "담기");
		});
		ui.answer(done -> press(done, OK));
		run(AddMediaToMyGroupHandler.class);
		// a.mp4 now belongs to folders 1 and 4.
		assertEquals(List.of("1", "4"), AMDB.getMovieFileDB().getMovieFileListExceptImage("Adult", (AMEntity) viewer().getTree().getItem(1).getData()).getList().get(0).getMyGroupList());

		ui.answer(choice -> {
			// The next choice dialog opens with 보관함 selected, and 취소 closes it without changes.
			assertEquals("보관함", UiFixture.collect(choice, Tree.class).get(0).getSelection()[0].getText(0));
			press(choice, "취소");
		});
		run(AddMediaToMyGroupHandler.class);

		// The remove handler is run with a model part holding the media part set as the active
		// part.
		MPart mediaMPart = MBasicFactory.INSTANCE.createPart();
		mediaMPart.setObject(mediaPart);
		ui.context.set(IServiceConstants.ACTIVE_PART, mediaMPart);
		ui.answer(confirm -> press(confirm, OK));
		ui.answer(done -> press(done, OK));
		run(RemoveMediaToMyGroupHandler.class);
		// a.mp4 is removed only from the shown folder 드라마: the list keeps b.mkv, while 보관함 still
		// holds a.mp4.
		assertEquals(List.of("b.mkv"), mediaFiles());
		select(viewer().getTree().getItem(1));
		assertEquals(List.of("a.mp4"), mediaFiles());
		select(viewer().getTree().getItem(0));
		assertEquals(List.of("b.mkv"), mediaFiles());
	}

	@Test
	void favouritesTabListsRootsWithCountsAndOpeningANodeMeetsTheLicenceCheck() {
		CTabFolder tabs = UiFixture.collect(ui.shell, CTabFolder.class).get(0);
		// Choosing the second tab and firing Selection fills the same viewer with the favourites
		// tree.
		tabs.setSelection(1);
		tabs.notifyListeners(SWT.Selection, new Event());
		Tree tree = part.getSelectionViewer().getTreeViewer().getTree();
		assertEquals(List.of("관심 작품", "랜덤 작품(파트번호 있음)", "랜덤 작품(파트번호 없음)", "나의 태그", "관심 장르", "관심 제작사"), texts(tree.getItems(), 0));
		assertEquals(List.of("2", "2", "2", "2", "3", "3"), texts(tree.getItems(), 1));
		assertEquals(List.of("스튜디오A", "스튜디오B"), texts(tree.getItem(5).getItems(), 0));
		// 스튜디오A counts a.mp4 and c.avi but not cover.jpg; 스튜디오B counts b.mkv.
		assertEquals(List.of("2", "1"), texts(tree.getItem(5).getItems(), 1));

		// Each click on the name column flips the order: ascending puts 관심 작품 first, descending
		// puts 랜덤 작품(파트번호 있음) first.
		tree.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("관심 작품", tree.getItem(0).getText(0));
		tree.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("랜덤 작품(파트번호 있음)", tree.getItem(0).getText(0));
		tree.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("관심 작품", tree.getItem(0).getText(0));
		// The fourth click leaves the roots descending, and the item indexes below are taken from
		// that order.
		tree.getColumn(0).notifyListeners(SWT.Selection, new Event());

		ui.answer(warning -> press(warning, OK));
		// Opening a node under a licensed root only shows the warning: no part is shown and no
		// selection event is posted.
		part.getSelectionViewer().getTreeViewer().setSelection(new StructuredSelection(tree.getItem(3).getItem(0).getData()));
		assertTrue(ui.dialogTexts.contains("[VirtualFolder] 기능은 라이선스가 필요합니다. 등록된 라이선스가 없습니다."));
		assertTrue(ui.shownParts.isEmpty());
		assertFalse(ui.posted.contains("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM"));

		TreeItem all = tree.getItem(0).getItem(0);
		assertEquals("전체", all.getText(0));
		// Item 0 is now 랜덤 작품(파트번호 있음); posting its 전체 node loads a.mp4 and c.avi, the two files
		// with a part number.
		ui.context.get(IEventBroker.class).post("TOPIC_BRAMETIX/ALL_DATA_LOADING", all.getData());
		assertEquals(List.of("a.mp4", "c.avi"), mediaFiles());
	}

	@Test
	void droppingFoldersOnAnotherMovesThemUnderIt() throws Exception {
		Tree tree = viewer().getTree();
		// The tree's DropTarget holds the viewer drop adapter, and its private currentTarget is
		// set by reflection to the node a drop would land on.
		ViewerDropAdapter dropAdapter = (ViewerDropAdapter) ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
		Field target = ViewerDropAdapter.class.getDeclaredField("currentTarget");
		target.setAccessible(true);

		// Dropping 드라마 onto its own child 2024 leaves the roots unchanged.
		target.set(dropAdapter, tree.getItem(0).getItem(0).getData());
		dropAdapter.performDrop(new AMEntity[] { (AMEntity) tree.getItem(0).getData() });
		assertEquals(List.of("드라마", "보관함", "액션"), texts(tree.getItems(), 0));

		// Dropping 보관함 onto 액션, root index 2, moves it under 액션.
		target.set(dropAdapter, tree.getItem(2).getData());
		dropAdapter.performDrop(new AMEntity[] { (AMEntity) tree.getItem(1).getData() });
		assertEquals(List.of("드라마", "액션"), texts(tree.getItems(), 0));
		assertEquals(List.of("보관함"), texts(tree.getItem(1).getItems(), 0));
	}

	@Test
	void bringingThePartToTopReloadsOnlyWhenTheMediaTypeChanged() {
		// With the settings switched to Movie, a bringToTop for another part keeps the three Adult
		// roots; only a bringToTop for this part reloads the tree and shows 영화.
		DBFixture.setMediaType("Movie");
		bringToTop(MBasicFactory.INSTANCE.createPart());
		assertEquals(3, viewer().getTree().getItemCount());
		bringToTop(ui.mPart);
		assertEquals(List.of("영화"), texts(viewer().getTree().getItems(), 0));
	}
}
