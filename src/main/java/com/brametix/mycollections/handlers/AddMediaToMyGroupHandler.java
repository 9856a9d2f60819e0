/*
 * Collects the media files in the active selection and lets the user pick one or more collection
 * groups in a tree dialog. It then tags each file with every chosen group id and saves the files
 * one by one. The selection can be gallery items, whose data objects are filtered down to media
 * files, or a single media file entity. The result is shown in a notify or error dialog, and
 * nothing is written when the dialog is cancelled.
 */
package com.brametix.mycollections.handlers;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.mygroup.MyGroupTreeChoiceDialog;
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
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 선택한 미디어 파일을 컬렉션 폴더로 묶어주는 역할
 *
 */
public class AddMediaToMyGroupHandler {

	@Inject
	IEventBroker eventBroker;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
						IEclipseContext iContext,
						@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object selObj) {

		// With no active selection the command returns at once; canExecute also disables the
		// command in that case.
		if(selObj==null) {return;}

		List<MovieFileEntity> movieFileList = new ArrayList<>();

		// Gallery items holding any other data type are skipped silently, so a mixed selection
		// keeps only its media files.
		if(selObj instanceof GalleryItem[]) {
			for(GalleryItem item : (GalleryItem[])selObj) {
				Object obj = item.getData();
				if(obj instanceof MovieFileEntity) {
					movieFileList.add((MovieFileEntity)obj);
				}
			}
		} else if(selObj instanceof List<?>) {
			
		} else if(selObj instanceof MovieFileEntity) {
			movieFileList.add((MovieFileEntity)selObj);
		}
		
		Shell activeShell = Display.getDefault().getActiveShell();
		
		// The list is empty here when the selection held no media files, for example gallery items
		// whose data are other entity types.
		if(movieFileList.isEmpty()) {
			AMDialog.notify("선택 오류","컬렉션에 담을 미디어가 선택되지 않았습니다.");
			return;
		}
		
		// 마이 컬렉션에서 선택
		MediaType mediaType = ConfigManager.instance().getMediaType();
		// The dialog receives the files together with the media type read from configuration.
		MyGroupTreeChoiceDialog dlg = new MyGroupTreeChoiceDialog(activeShell, mediaType, movieFileList);
		
		if(dlg.open()==Window.OK) {
			
			List<MyGroupEntity> groupList = dlg.getSelectedList();
			
			// 선택한 컬렉션 그룹을 추가
			for(MyGroupEntity group : groupList) {
				// Group ids are stored on each file as strings; with two groups and three files,
				// six addMyGroup calls run before the first save.
				int groupId = group.getGroupId();
				for(MovieFileEntity entity : movieFileList) {
					entity.addMyGroup(String.valueOf(groupId));
				}
			}
			
			// Each file is saved on its own. A failed save is printed, the remaining files are
			// still saved, and the user is told that some files were not added.
			boolean isFailed = false;
			for(MovieFileEntity entity : movieFileList) {
				try {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
				} catch (Exception e1) {
					e1.printStackTrace();
					isFailed = true;
				}
			}

			if(isFailed) {
				AMDialog.error("오류 발생", "일부 미디어를 선택한 컬렉션 폴더에 추가하지 못하였습니다.");
			} else {
				AMDialog.notify("완료", "선택한 컬렉션 폴더에 추가되었습니다.");
			}
			
		}
		
		
	}
	
	@CanExecute
	public boolean canExecute(IEclipseContext context
			, @Named(IServiceConstants.ACTIVE_SELECTION) @Optional Object selection
			) {
		
		// The command is enabled for any non-null selection, and the selection's type is checked
		// only in execute.
		if(selection==null) {return false;}
		return true;
	}

}
