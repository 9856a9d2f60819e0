/*
 * Builds the favourites tab of the collections view: a two-column tree of MyTreeNodeEntity nodes
 * showing name and count, with a selection listener that opens the chosen entity. createComposite
 * creates treeViewer, which refreshRootInput later fills. Clicking a column header cycles its sort
 * order by swapping the viewer's comparator. Root nodes are rebuilt for each media type and shown
 * expanded.
 */
package com.brametix.mycollections.fav;

import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.mycollections.parts.MyCollectionsTabViewer;
import com.brametix.nls.AMMessages;
import com.brametix.ui.AMColor;
import com.brametix.ui.widgets.tree.ExpandCollapseDoubleClickListener;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class FavTreeViewer extends MyCollectionsTabViewer {
	Composite composite;
	CTabFolder tabFolder;
	FavContentProvider contentProvider;
	
	public FavTreeViewer(CTabFolder tabFolder, TabItemType treeViewerType) {
		super(TabItemType.FavPlayList);
		this.tabFolder = tabFolder;
	}
	
	/**
	 * Runs after injection, so the context needed to make the selection listener is available.
	 */
	@PostConstruct
	public void createComposite() {
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
				
		// MULTI lets several nodes be selected, though the listener opens only the first.
		treeViewer = new TreeViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setHeaderBackground(AMColor.getTreeHeaderBackColor());
		
		contentProvider = new FavContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.addDoubleClickListener(new ExpandCollapseDoubleClickListener(treeViewer));
		
		ColumnViewerToolTipSupport.enableFor(treeViewer);		

		// Made through the context rather than with new, so its injected fields (selection, event
		// broker and part services) get filled.
		FavSelectionListener listener = ContextInjectionFactory.make(FavSelectionListener.class, this.context);
		treeViewer.addSelectionChangedListener(listener);
		
		createTreeColumn();
	}
	
	public void createTreeColumn() {
		TreeViewerColumn column1 = new TreeViewerColumn(this.treeViewer, SWT.LEFT);
		column1.setLabelProvider(new DelegatingStyledCellLabelProvider(new FavFirstLabelProvider(this.treeViewer)));
		column1.getColumn().setMoveable(true);
		column1.getColumn().setText(AMMessages.Gubun);
		column1.getColumn().setWidth(300);
		// A header click only swaps the comparator, and setting a comparator makes the viewer
		// re-sort.
		column1.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSortingProperty(AMMessages.Gubun);
			}
		});
		
		TreeViewerColumn column2 = new TreeViewerColumn(this.treeViewer, SWT.RIGHT);
		column2.setLabelProvider(new DelegatingStyledCellLabelProvider(new FavDataCountLabelProvider(this.treeViewer)));
		column2.getColumn().setMoveable(true);
		// Kept in a final local so the listener passes the same string reference that
		// updateSortingProperty compares with ==.
		final String colName = AMMessages.Work_count;
		column2.getColumn().setText(colName);
		column2.getColumn().setWidth(60);	
		column2.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSortingProperty(colName);
			}
		});

	}
	
	/**
	 * Holds the header clicked last and its sort state; the comparators below read sort each time
	 * they compare.
	 */
	String sortingProperty;
	int sort = 0;
	
	// Clicking the same column cycles ascending (-1), descending (1), default order (0)
	private void updateSortingProperty(String colName) {
		// Compares references, which matches because each header always passes the same constant.
		// Example: clicking Gubun three times gives -1, 1, then 0, and clicking the count header
		// next restarts at -1.
		if (sortingProperty == colName) {			
			if (sort == -1)
				sort = 1;
			else if (sort == 1)
				sort = 0;
			else if (sort == 0) 
				sort = -1;
		}
		else {
			sortingProperty = colName;
			sort = -1;
		}
				
		// State 0 orders by sortNo, larger numbers first, whichever column was clicked.
		if (sort == 0) {
			treeViewer.setComparator(new ViewerComparator() {				
				public int compare(Viewer viewer, Object e1, Object e2) {
					if (e1 instanceof MyTreeNodeEntity && e2 instanceof MyTreeNodeEntity) {
						Integer t1 = ((MyTreeNodeEntity)e1).getSortNo();
						Integer t2 = ((MyTreeNodeEntity)e2).getSortNo();
						return t2.compareTo(t1);
					}
					else
						return 0;
				}				
			});
		}
		else if (colName.equals(AMMessages.Gubun)) {
			treeViewer.setComparator(new ViewerComparator() {				
				public int compare(Viewer viewer, Object e1, Object e2) {	
					if (e1 instanceof MyTreeNodeEntity && e2 instanceof MyTreeNodeEntity) {
						String t1 = ((MyTreeNodeEntity)e1).getDisplayName();
						String t2 = ((MyTreeNodeEntity)e2).getDisplayName();	
						// -1 sorts names A to Z and 1 sorts Z to A; elements that are not nodes
						// compare equal.
						return sort == -1 ? t1.compareTo(t2) : t2.compareTo(t1);					
					}
					else
						return 0;
				}				
			});
		}
		else if (colName.equals(AMMessages.Work_count)) {
			treeViewer.setComparator(new ViewerComparator() {				
				public int compare(Viewer viewer, Object e1, Object e2) {	
					if (e1 instanceof MyTreeNodeEntity && e2 instanceof MyTreeNodeEntity) {
						// -1 puts smaller counts first, 1 larger counts first.
						Long t1 = ((MyTreeNodeEntity)e1).getDataCount();
						Long t2 = ((MyTreeNodeEntity)e2).getDataCount();	
						return sort == -1 ? t1.compareTo(t2) : t2.compareTo(t1);					
					}
					else
						return 0;
				}	
			});
		}
	}
	
	@Override
	public void refreshRootInput(MediaType mediaType) {
		setMediaType(mediaType);
		
		// Unsupported or null media types give null, which leaves the viewer with no input and
		// skips expansion.
		MyTreeNodeEntity[] roots = getFavPlayRoots(mediaType);		
		treeViewer.setInput(roots);
		
		if (roots != null) {
			// Expanding every root shows its children straight away.
			treeViewer.setExpandedElements(roots);
		}		
	}
	
	private MyTreeNodeEntity[] getFavPlayRoots(MediaType mediaType) {
		if (mediaType == null) 
			return null;
		
		// AdultImage gets only the FavMedia root, while Adult, Movie and TV get six roots in the
		// order added; other types get null.
		if (mediaType == MediaType.Adult || mediaType == MediaType.Movie || mediaType == MediaType.TV || mediaType == MediaType.AdultImage) {
			List<MyTreeNodeEntity> treeNodeList = new ArrayList<MyTreeNodeEntity>();
			
			if (mediaType == MediaType.AdultImage) {
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.FavMedia));	
			}
			else {
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.FavMedia));				
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.RandomMedia_HasPartNo));
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.RandomMedia_NoPartNo));
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.MyTag));
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.FavCategory));
				treeNodeList.add(new MyTreeNodeEntity(mediaType, ReportDataType.FavStudio));
			}
			
			MyTreeNodeEntity[] treeNodeArr = new MyTreeNodeEntity[treeNodeList.size()];
			treeNodeList.toArray(treeNodeArr);	
			return treeNodeArr;
		}
		else {
			return null;
		}
	}

	@Override
	public Composite getControl() {
		// Returns the composite built in createComposite, which is null before that has run.
		return composite;
	}
		
}
