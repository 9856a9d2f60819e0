/*
 * Dialog that lets the user choose one or more collection groups of a media type as targets for
 * given media files. The constructor loads every group of that type into an id-keyed map and
 * collects the group ids the files already belong to. createDialogArea links each group to its
 * parent from the map, sorts the roots and shows them in a two-column tree. It also reselects the
 * groups chosen last time, read from a static list that all instances share. okPressed records the
 * chosen groups for getSelectedList and remembers their ids for the next dialog.
 */
package com.brametix.mycollections.mygroup;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MyGroupTreeChoiceDialog extends Dialog {
    
    /**
     * Static, so it persists across dialog instances and media types. Ids missing from the current
     * map are skipped when it is restored.
     */
    private static List<Integer> prevSelectedGroupList = new ArrayList<>();
    
    MediaType mediaType;
    /**
     * Filled only in okPressed, so it stays empty after cancel.
     */
    List<MyGroupEntity> selectedList = new ArrayList<>();

    TreeViewer treeViewer;
    
    final Map<Integer,MyGroupEntity> myGroupMap;
    
    /**
     * Group ids as strings gathered from all the files, duplicates included; only the second
     * column reads it.
     */
    List<String> movieMyGroupList = new ArrayList<>();
    
    public MyGroupTreeChoiceDialog(Shell parentShell, MediaType mediaType, List<MovieFileEntity> movieFileList) {
        super(parentShell);

        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.PRIMARY_MODAL);
        this.mediaType = mediaType;
        List<MyGroupEntity> myGroupList = AMDB.getMyGroupDB().getAllMyGroup(mediaType.name());
        // Collectors.toMap throws IllegalStateException if two groups share an id.
        myGroupMap = myGroupList.stream().collect(Collectors.toMap(MyGroupEntity::getGroupId, Function.identity()));
        
        if(movieFileList != null ) {                        
            for(MovieFileEntity entity : movieFileList) {
                // For two files in groups "1","2" and "2", the list becomes 1,2,2, and contains
                // still works with the duplicates.
                movieMyGroupList.addAll(entity.getMyGroupList());
                
            }
                        
        }        
    }
    @Override
    protected boolean isResizable() {
      return true;
    }
    

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("미디어를 담을 폴더 선택");
    }   

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(container);
        treeViewer = new TreeViewer(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
        AMColor.applyThemeColor(treeViewer.getTree());
        GridDataFactory.fillDefaults().grab(true,  true).applyTo(treeViewer.getControl());
        treeViewer.getTree().setHeaderVisible(true);
        treeViewer.getTree().setHeaderBackground(AMColor.getTreeHeaderBackColor());
        treeViewer.getTree().setLinesVisible(true);        
        
        createColumn();
        
        // ----------------------------------------------------------------------------------------------------------
        // tree viewer
        // ----------------------------------------------------------------------------------------------------------
        treeViewer.setContentProvider(new MyGroupContentProvider());        

        List<MyGroupEntity> roots = new ArrayList<>();
        
        // Linking changes the entities in this dialog's map. A group whose parent id is not in the
        // map is neither a root nor anyone's child, so it does not appear in the tree.
        for(MyGroupEntity entity : myGroupMap.values()) {            
            if(entity.getParentGroupId() == 0 ) {
                roots.add(entity);
            }
            else {                
                MyGroupEntity parentEntity = myGroupMap.get(entity.getParentGroupId());
                if(parentEntity != null ) {
                    parentEntity.addSub(entity);
                }               
            }
        }        
        
        // Roots are sorted by MyGroupEntity's natural ordering.
        Collections.sort(roots);
        
        MyGroupEntity[] rootsArr = roots.toArray(new MyGroupEntity[roots.size()]);
        // An array input tells the content provider it is the root list rather than a single
        // group.
        treeViewer.setInput(rootsArr);
        treeViewer.expandAll();
       
        // Remembered ids that still exist in this media type's map are reselected.
        if (!prevSelectedGroupList.isEmpty()) {
            List<MyGroupEntity> selectList = new ArrayList<>();
            for (int groupId : prevSelectedGroupList) {
                MyGroupEntity sel = myGroupMap.get(groupId);
                if (sel != null) {
                    selectList.add(sel);
                }
            }

            if (!selectList.isEmpty()) {
                treeViewer.setSelection(new StructuredSelection(selectList));
            }
        }
        
        return container;
    }    
    
    
    
    // ----------------------------------------------------------------------------------------------------------
    // 컬럼 생성
    // ----------------------------------------------------------------------------------------------------------
    private void createColumn() {        
        // Column 0 shows the group name. Column 1 marks groups that already hold some of the given
        // files.
        TreeViewerColumn column1 =  new TreeViewerColumn(treeViewer, SWT.LEFT);
        column1.setLabelProvider( new DelegatingStyledCellLabelProvider( new MyGroupLabelProvider(0) ) );
        column1.getColumn().setMoveable(false);
        column1.getColumn().setText("컬렉션 폴더");
        column1.getColumn().setWidth(340);
        
        TreeViewerColumn column2 =  new TreeViewerColumn(treeViewer, SWT.LEFT);
        column2.setLabelProvider( new DelegatingStyledCellLabelProvider( new MyGroupLabelProvider(1) ) );
        column2.getColumn().setMoveable(false);
        column2.getColumn().setText("확인 정보");
        column2.getColumn().setWidth(150);
          
    }
    
    
    
    @Override
    protected Point getInitialSize() {
      // Fixed starting size of 540 by 750 pixels; the dialog stays resizable.
      return new Point(540, 750);
    }
    

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "담기", false);       
        createButton(parent, IDialogConstants.CANCEL_ID, "취소", false);
    }

    @Override
    protected void okPressed() {
        IStructuredSelection selection = treeViewer.getStructuredSelection();        
        List<?> selList = selection.toList();
        for(Object selObj : selList) {
            // The content provider only yields group entities, so every selected element is one.
            MyGroupEntity selEntity = (MyGroupEntity)selObj;
            selectedList.add(selEntity);
        }
        
        // An OK with nothing selected keeps the previously remembered ids instead of clearing
        // them.
        if(!selectedList.isEmpty() ) {
            prevSelectedGroupList.clear();
            selectedList.forEach(m -> prevSelectedGroupList.add(m.getGroupId()) );
        }
               
        // The dialog closes even with no selection, and callers then get an empty list.
        super.okPressed();       
    }

    public List<MyGroupEntity> getSelectedList() {
        return selectedList;
    }
        
   
    private class MyGroupContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object parent) {
            // The root array returns itself through getChildren, so top-level and nested elements
            // share one path.
            return getChildren(parent);
        }

        @Override
        public Object[] getChildren(Object parent) {
            if (parent instanceof MyGroupEntity[]) {
                return (MyGroupEntity[])parent;
            }

            if (parent instanceof MyGroupEntity) {
                List<MyGroupEntity> subList = ((MyGroupEntity) parent).getSubList();
                // Sorts the group's own sub list in place each time the viewer asks for children.
                Collections.sort(subList);
                return subList.toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object obj) {
           // The viewer uses this to find ancestors when it reveals selected elements.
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
    
    
    public class MyGroupLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
        int colIndex = 0;        
        public MyGroupLabelProvider(int colIndex) {
            this.colIndex = colIndex;
        }
        
        @Override
        public StyledString getStyledText(Object element) {
            String text = "";
            MyGroupEntity entity = (MyGroupEntity)element;
            if(colIndex == 0 ) {
                text = entity.getGroupName();
            }
            else if(colIndex == 1 ) {
                String groupId =  String.valueOf(entity.getGroupId());
                // Only groups that at least one file belongs to get the marker; all others stay
                // blank.
                if(movieMyGroupList.contains(groupId) ) {
                    text = "(일부가)담겨있음";
                }                
            }
            return new  StyledString(text);
        }
    }

    /**
     * Standalone launcher with no file list, so no group shows the marker in the second column.
     */
    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        MyGroupTreeChoiceDialog dlg = new MyGroupTreeChoiceDialog(shell, MediaType.Adult, null);
        dlg.open();
        shell.dispose();
             
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
