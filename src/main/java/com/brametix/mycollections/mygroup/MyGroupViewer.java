/*
 * Shows the user's collection groups for one media type as a two-column tree of folder name and
 * item count inside a tab. createComposite builds the tree viewer with its content provider, drag
 * and drop, selection listener, context menu, columns and label provider. refreshRootInput then
 * loads the group rows for the media type, links children to parents and sets the root array as
 * input. The private content provider walks that array and each entity's sub list. One comparator
 * orders siblings by whichever column its inherited column field names.
 */
package com.brametix.mycollections.mygroup;

import com.brametix.core.dnd.AMEntityDropAdapter;
import com.brametix.core.dnd.AMEntityTransfer;
import com.brametix.core.dnd.TreeNodeDragListener;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.parts.MyCollectionsTabViewer;
import com.brametix.ui.AMColor;
import com.brametix.ui.theme.ThemeUtil;
import com.brametix.ui.widgets.tree.ColumnedViewerComparator;
import com.brametix.ui.widgets.tree.ExpandCollapseDoubleClickListener;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * The tree is the inherited treeViewer field, so callers reach it through getTreeViewer.
 */
public class MyGroupViewer extends MyCollectionsTabViewer {

	/**
	 * Outer container placed in tabFolder; it is set only by createComposite and returned by
	 * getControl.
	 */
	Composite composite;

	CTabFolder tabFolder;
	
	
	/**
	 * Only stores the parent folder; widgets are built later in createComposite, once the injected
	 * fields are available.
	 */
	public MyGroupViewer(CTabFolder tabFolder) {
		super(TabItemType.MyGroup);
		this.tabFolder = tabFolder;
	}
	
	/**
	 * Uses the injected context, eventBroker and menuService, so it must run after injection; the
	 * drop adapter and the selection listener are handed that same context.
	 */
	@PostConstruct
	public void createComposite() {
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		
		int treeStyle = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		treeViewer = new TreeViewer(composite, treeStyle);
		treeViewer.getTree().setHeaderVisible(true);
		
		Color colorBackground = AMColor.getTreeHeaderBackColor();
		treeViewer.getTree().setHeaderBackground(colorBackground);
		
		MyGroupContentProvider contentProvider = new MyGroupContentProvider();
		treeViewer.setContentProvider(contentProvider);
		
		treeViewer.addDoubleClickListener(new ExpandCollapseDoubleClickListener(treeViewer));
		
		ColumnViewerToolTipSupport.enableFor(treeViewer);

		// Drag source and drop target share the same copy-or-move operations and the single entity
		// transfer type.
		int ops = DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] { AMEntityTransfer.getInstance() };
		treeViewer.addDragSupport(ops, transfers, new TreeNodeDragListener(treeViewer));
		treeViewer.addDropSupport(ops, transfers, new AMEntityDropAdapter(treeViewer, context, eventBroker));
		
		// The listener is made through the context so its own injected fields are filled before it
		// is attached.
		MyGroupSelectionListener listener = ContextInjectionFactory.make(MyGroupSelectionListener.class, context);
		treeViewer.addSelectionChangedListener(listener);
		
		// An empty SWT menu is attached to the tree first, and registerContextMenu then links that
		// control's menu to the given popup menu id.
		Menu menu = new Menu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		menuService.registerContextMenu(treeViewer.getControl(), "com.brametix.mycollections.popupmenu.myGroup" );
		
		// Columns are added before the label provider is set. MyGroupTableLabelProvider works by
		// column index, so index 0 is the folder column and index 1 is the count column, in the
		// order they are added here.
		createTreeColumn();
		treeViewer.setLabelProvider(new MyGroupTableLabelProvider());
		
	}
	
	public void createTreeColumn() {
		// One comparator is both the click listener of each column header and the viewer's sort
		// order, so header clicks and sorting share the same state.
		MyGroupTreeComparator comparator = new MyGroupTreeComparator(treeViewer);
		
		TreeViewerColumn clnNode = new TreeViewerColumn(treeViewer,SWT.LEFT);
		clnNode.getColumn().setMoveable(true);
		clnNode.getColumn().setText("컬렉션 폴더");
		clnNode.getColumn().setWidth(300);
		clnNode.getColumn().addSelectionListener(comparator);
		
		// Right-aligned so counts line up; this is column index 1 for the label provider and for
		// compareImpl.
		TreeViewerColumn clnJakpum= new TreeViewerColumn(treeViewer,SWT.RIGHT);
		clnJakpum.getColumn().setMoveable(true);
		clnJakpum.getColumn().setText("작품수");
		clnJakpum.getColumn().setWidth(90);
		clnJakpum.getColumn().addSelectionListener(comparator);
		
		
		treeViewer.setComparator(comparator);

	}
	
	@Override
	public void refreshRootInput(MediaType mediaType) {
		setMediaType(mediaType);
		List<MyGroupEntity> list = AMDB.getMyGroupDB().getAllMyGroupIncludeCnt(mediaType.name());
		// Collectors.toMap throws IllegalStateException if two rows share a group id.
		Map<Integer, MyGroupEntity> map = list.stream().collect(
				Collectors.toMap(MyGroupEntity::getGroupId,
						Function.identity()));
		List<MyGroupEntity> roots = new ArrayList<MyGroupEntity>();
		// Children are attached in the map's iteration order, not the list order. A parent id of 0
		// marks a root, and a row whose parent id is not in the map is neither root nor child, so
		// it is not shown. For rows 1 (parent 0), 2 (parent 1) and 3 (parent 9), the roots are
		// [1], 2 sits under 1 and 3 is dropped.
		for(MyGroupEntity entity : map.values()) {
			 if( entity.getParentGroupId() == 0 ) {
				 roots.add(entity);
			 }else {
			 	MyGroupEntity parentEntity  = map.get(entity.getParentGroupId());
			 	if( parentEntity != null ) {
			 		parentEntity.addSub(entity);
			 	}
			 }
		}
		// Sorts roots by MyGroupEntity's own ordering before they become input.
		Collections.sort(roots);
		MyGroupEntity[] rootsArr = roots.toArray(new MyGroupEntity[roots.size()]) ; 
		// The input is an array, which getChildren treats as the root level; only the roots are
		// then expanded, so deeper groups start collapsed.
		treeViewer.setInput( rootsArr );
		treeViewer.setExpandedElements(roots.toArray());
	}
	
	
	@Override
	public Composite getControl() {
		return composite;
	}
	
	
	
	/**
	 * Treats an entity array as the root level and an entity's sub list as its children; getParent
	 * and hasChildren assume every element is a MyGroupEntity.
	 */
	private class MyGroupContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object parent) {
			return getChildren(parent);
		}

		@Override
		public Object[] getChildren(Object parent) {
			// Array input is returned as is; any object that is neither an array nor an entity has
			// no children.
			if (parent instanceof MyGroupEntity[] ) {
				return (MyGroupEntity[])parent;
			} else if (parent instanceof MyGroupEntity) {
				List<MyGroupEntity> subList = ((MyGroupEntity) parent).getSubList();
				return subList.toArray();
			} 
			return new Object[0];
		}

		@Override
		public Object getParent(Object obj) {
			return ((MyGroupEntity) obj).getParent();
		}
		

		@Override
		public boolean hasChildren(Object element) {
			MyGroupEntity group = (MyGroupEntity) element;
			return group.hasSub();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	

	/**
	 * Styled-text label for one column chosen at construction: the group name for index 0, the
	 * count for index 1 when it is positive, otherwise empty text.
	 */
	public class MyGroupLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
		
		int colIndex = 0;
		public MyGroupLabelProvider(int colIndex ) {
			this.colIndex = colIndex;
		}
		@Override
		public StyledString getStyledText(Object element) {

			String text = "";
			MyGroupEntity entity = (MyGroupEntity) element;
			
			if( colIndex == 0 ) {
				text =  entity.getGroupName();
			}else if( colIndex == 1 ) {
				if( entity.getCnt() > 0 ) {
					text =  String.valueOf(entity.getCnt());
				}
			}
			return new StyledString(text);
		}
	}
	
	
	
	

	
	/**
	 * Column-index based provider set on the viewer; isLabelProperty returning true makes any
	 * property update relabel the element.
	 */
	protected class MyGroupTableLabelProvider implements ITableLabelProvider,  IFontProvider,  IColorProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {		
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {	
			return true;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

		@Override
		public Color getForeground(Object element) {
			MyGroupEntity entity = (MyGroupEntity) element;
			if( entity.getCnt() > 0 ) {
				if( ThemeUtil.isDarkTheme() ) {
					return AMColor.getColor(84, 246, 171 );
				}else {
					return AMColor.getColor(99, 99, 255 );
				}
			}
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			return null;			
		}

		@Override
		public Font getFont(Object element) {
			return null;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the folder column shows the entity's image.
			if( columnIndex == 0 ) {
				MyGroupEntity entity = (MyGroupEntity) element;
				return entity.getImage();
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			MyGroupEntity entity = (MyGroupEntity) element;
			if( columnIndex == 0 ) {
				return entity.getGroupName();
			}else if( columnIndex == 1 ) {
				// A count of zero or below shows as blank, so empty folders display no number.
				String cntStr = "";
				if( entity.getCnt() > 0 ) {
					cntStr = String.valueOf(entity.getCnt());
				}
				return cntStr;
			}
			return "";
		}
		
	}

	
	
	/**
	 * Compares by the inherited column index: names through the base class's string compare for 0,
	 * counts numerically for 1, and any other index treats rows as equal.
	 */
	private class MyGroupTreeComparator extends ColumnedViewerComparator {
		public MyGroupTreeComparator(Viewer basedOn) {
			super(basedOn);
		}

		@Override
		public int compareImpl(Viewer viewer, Object row1, Object row2) {
			MyGroupEntity node1 = (MyGroupEntity) row1;
			MyGroupEntity node2 = (MyGroupEntity) row2;

			int cmp = 0;
			if (column == 0) {
				cmp = ColumnedViewerComparator.compare(node1.getGroupName(), node2.getGroupName());
			} else if (column == 1) {
				cmp = Integer.compare(node1.getCnt(), node2.getCnt());
			}

			return cmp;
		}
	}

	
}
