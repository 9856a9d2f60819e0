/*
 * JFace dialog that creates a new collection group or edits an existing one for a given media
 * type. The constructor sets an edit flag from the passed entity's id, and the title, button label
 * and prefilled text all follow that flag. okPressed runs saveInput, which copies the media type,
 * parent id and trimmed name into the entity and keeps the dialog open when the name is blank.
 * getEntity opens the dialog and returns the entity only on OK, and the two static helpers wrap it
 * for adding and modifying.
 */
package com.brametix.mycollections.mygroup;

import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMDialog;
import com.brametix.util.Utils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MyGroupAddModifyDialog extends Dialog {

    private Text txtMyGroup;

    /**
     * Fresh entity used in add mode; the constructor replaces it when an entity is passed.
     */
    private MyGroupEntity entity = new MyGroupEntity();

    /**
     * Parent offered for a new group; null when opened through modifyFavSiteGroup.
     */
    MyGroupEntity parentGroup;
    /**
     * Checkbox whose checked state makes the group top-level, written as parent id 0.
     */
    Button parentGroupBtn;

    MediaType mediaType;

    boolean isEdit = false;

    public MyGroupAddModifyDialog(Shell parentShell, MyGroupEntity parentGroup, MyGroupEntity entity, MediaType mediaType) {
        super(parentShell);

        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.PRIMARY_MODAL);
        this.parentGroup = parentGroup;
        this.mediaType = mediaType;
        
        if(entity != null ) {
            this.entity = entity;
            // Edit mode is inferred from a non-negative id: id 0 counts as an existing group, id
            // -1 as a new one.
            if(entity.getGroupId() >= 0) {
                isEdit = true;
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
        if(isEdit == true ) {
            newShell.setText("컬렉션 폴더 수정");
        }
        else {
            newShell.setText("컬렉션 폴더 추가");
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);


        Label lbl = new Label(container, SWT.NONE);
        lbl.setText("상위그룹");
        
        // Read-only; it only shows the parent name, and the checkbox listener rewrites it.
        Text  txtParentGroup = new Text(container, SWT.BORDER | SWT.READ_ONLY);        
        GridDataFactory.fillDefaults()
                        .grab(true, false)
                        .hint(300, SWT.DEFAULT)
                        .align(SWT.FILL, SWT.CENTER)
                        .applyTo(txtParentGroup);            
        
        new Label(container, SWT.NONE).setText("");
        parentGroupBtn = new Button(container, SWT.CHECK | SWT.CENTER);        
        parentGroupBtn.setText("최상위 그룹으로 지정");        
        parentGroupBtn.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Both selection callbacks share one body.
                widgetDefaultSelected(e);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                if(parentGroupBtn.getSelection() == true ) {
                    txtParentGroup.setText("");
                    // Parent id 0 is the top-level marker, the same test the tree choice dialog
                    // uses to find roots.
                    entity.setParentGroupId(0);
                }
                else {                    
                    // Unchecking restores the parent from the entity's own parent link. With no
                    // link, the text and the parent id stay as they were.
                    if(entity.getParent() != null ) {
                        entity.setParentGroupId(entity.getParent().getGroupId());
                        txtParentGroup.setText(entity.getParent().getGroupName());
                    }
                }
            }
        });

        // SWT does not fire selection events for programmatic setSelection, so this sets only the
        // initial check state. The entity's parent id is written later in saveInput.
        if(parentGroup != null) {
            txtParentGroup.setText(parentGroup.getGroupName());            
            parentGroupBtn.setSelection(false);
        }
        else {
            parentGroupBtn.setSelection(true);
        }

        lbl = new Label(container, SWT.NONE);
        lbl.setText("컬렉션 이름");

        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        
        txtMyGroup = new Text(container, SWT.BORDER);
        txtMyGroup.setLayoutData(gd);
        txtMyGroup.setFocus();
        
        // In edit mode the entity's own parent name replaces the text set above.
        if(isEdit == true ) {
            txtParentGroup.setText(entity.getParentGroupName());
            txtMyGroup.setText(entity.getGroupName());            
        }
        
        txtMyGroup.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter in the name field goes through okPressed, so it gets the same validation
                // as the OK button.
                if((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
                    okPressed();
                };
            }
        });        
        return container;
    }

    /**
     * Only the OK label depends on the mode; both ids use the standard JFace OK and cancel
     * handling.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        if(isEdit == true ) {
            createButton(parent, IDialogConstants.OK_ID, "수정", false);
           
        }
        else {
            createButton(parent, IDialogConstants.OK_ID, "추가", false);
        }       
        createButton(parent, IDialogConstants.CANCEL_ID, "취소", false);
    }

    private boolean saveInput() {
        entity.setMediaType(mediaType.name());
        // The parent id is rewritten only when a parent group was passed. In modify mode
        // parentGroup is null, so the entity keeps whatever parent id the checkbox listener last
        // set.
        if(parentGroup != null ) {
            if(parentGroupBtn.getSelection() == true ) {
                entity.setParentGroupId(0);
            }
            else {
                entity.setParentGroupId(parentGroup.getGroupId());
            }
        }

        String myGroupName = txtMyGroup.getText().trim();
        // A whitespace-only name trims to empty and is rejected; returning false keeps the dialog
        // open.
        if(Utils.isEmpty(myGroupName) ) {
            AMDialog.inform("컬렉션 폴더 이름을 입력해주세요.");
            return false;
        }

        entity.setGroupName(myGroupName);

        return true;
    }


    @Override
    protected void okPressed() {
        if(saveInput() == true) {
            super.okPressed();
        }
    }


    public MyGroupEntity getEntity() {
        // JFace Dialog blocks in open by default, so this returns after the dialog closes. Cancel
        // or close yields null, which tells callers the dialog was dismissed.
        if (open() == Window.OK) {
            return this.entity;
        }
        return null;
    }


    /**
     * A null entity keeps the fresh default entity and leaves edit mode off.
     */
    public static MyGroupEntity insertFavSiteGroup(Shell parentShell, MyGroupEntity parentGroup, MediaType mediaType) {
        MyGroupAddModifyDialog dialog = new MyGroupAddModifyDialog(parentShell, parentGroup, null, mediaType);
        return dialog.getEntity();
    }

    /**
     * The passed entity object itself is filled in and returned on OK. Checkbox changes are
     * written to it as soon as they happen.
     */
    public static MyGroupEntity modifyFavSiteGroup(Shell parentShell, MyGroupEntity entity, MediaType mediaType) {
        MyGroupAddModifyDialog dialog = new MyGroupAddModifyDialog(parentShell, null, entity, mediaType);
        return dialog.getEntity();
    }

}
