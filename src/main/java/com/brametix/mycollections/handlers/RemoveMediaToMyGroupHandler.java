/*
 * Removes the selected media files from the collection group shown in the active part. execute
 * gets the group from the active part's AMPart entity and asks the user to confirm. It then
 * collects MovieFileEntity items from the selection and drops the group id from each file's group
 * list. Each file is saved through the movie-file DB, and an event is posted for each file whose
 * save succeeded. A final dialog reports whether every file was updated, and canExecute only
 * requires that some selection exists.
 */
package com.brametix.mycollections.handlers;

import com.brametix.core.parts.AMPart;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.ui.AMDialog;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.widgets.Shell;

public class RemoveMediaToMyGroupHandler {
    
    /**
     * Used to post one deleted-entity event per file whose database update succeeded.
     */
    @Inject IEventBroker eventBroker;
    
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
                        IEclipseContext context,
                        @Optional @Named(IServiceConstants.ACTIVE_PART) MPart aPart,
                        @Named(IServiceConstants.ACTIVE_SELECTION) @Optional Object selObj) {
        
        // canExecute also rejects a null selection, so this return is silent.
        if(selObj == null ) {            
            return;
        }        
        
        AMEntity amEntity = null;
        // The target group comes from the active part, not from the selection. A part that is not
        // an AMPart leaves amEntity null and ends in the error branch below.
        if(aPart != null && aPart.getObject() instanceof AMPart) {
            amEntity = ((AMPart)aPart.getObject()).getAMEntity();
        }
        
        if(amEntity != null && amEntity instanceof MyGroupEntity) {
            MyGroupEntity myGroup = (MyGroupEntity)amEntity;
            // Declining the confirmation returns before any file is touched.
            if(AMDialog.isConfirmed("["+ myGroup.getGroupName() + "]의 컬렉션 폴더에서, 선택한 미디어를 제거하시겠습니까 ?") == false ) {
                return;
            }
        }
        else {
            AMDialog.error("삭제할 위치의 컬렉션이 지정되지 않았습니다.");
            return;
        }

        List<MovieFileEntity> movieFileList = new ArrayList<>();
        // Gallery items whose data is not a MovieFileEntity are skipped silently. For example,
        // three selected items of which one carries a movie file yield a one-element list.
        if(selObj instanceof GalleryItem[]) {
            GalleryItem[] selItems = (GalleryItem[])selObj;
            for(GalleryItem item : selItems) {
                Object obj = item.getData();
                if(obj instanceof MovieFileEntity) {
                    movieFileList.add((MovieFileEntity)obj);
                }
            }
        }
        else if(selObj instanceof List) {

        }
        else {
            if(selObj instanceof MovieFileEntity) {
                movieFileList.add((MovieFileEntity)selObj);
            }
        }

        // Reached whenever no selected item carried a MovieFileEntity.
        if(movieFileList.isEmpty()) {
            AMDialog.warning("선택 오류", "컬렉션에서 제거할 미디어가 선택되지 않았습니다.");        
            return;
        }

        // Group lists hold ids as strings, so the int id is converted once. Group 7 becomes "7",
        // and List.remove(Object) drops only its first occurrence.
        String groupId = String.valueOf( ((MyGroupEntity)amEntity).getGroupId() );
        boolean isFailed = false;

        for(MovieFileEntity entity : movieFileList) {
            // A failure on one file is printed and the loop moves on. No deleted event is posted
            // for that file, and the user is told that some files were not removed.
            try {
                // The list is edited and set back before the update. A file that was not in the
                // group keeps its list unchanged but is still rewritten.
                List<String> groupList = entity.getMyGroupList();
                groupList.remove(groupId);
                entity.setMyGroup(groupList);
                AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
            }
            catch(Exception e) {
                e.printStackTrace();
                isFailed = true;
                continue;
            } 
            
            // Only reached after a successful update, and listeners receive the file entity
            // itself.
            eventBroker.post("TOPIC_BRAMETIX/DELETED_ENTITYITEM", entity);
        }        
        
        // A single failure shows the error dialog even when the other files were removed.
        if(isFailed) {
            AMDialog.error("오류 발생", "일부 미디어를 현재의 컬렉션 폴더에서 제거하지 못하였습니다.");
        } else {
            AMDialog.notify("완료", "현재의 컬렉션 폴더에서 제거되었습니다.");        
        }
    }

    @CanExecute
    public boolean canExecute(IEclipseContext context,
                              @Named(IServiceConstants.ACTIVE_SELECTION) @Optional Object selection) {
        if(selection == null ) {
            return false;
        }
        return true;
    }

}
