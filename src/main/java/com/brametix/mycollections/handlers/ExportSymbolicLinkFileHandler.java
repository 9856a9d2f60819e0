/*
 * Exports the works of the selected collection groups, actors, categories or studios as symbolic
 * links into a folder the user picks. execute gathers the selection and asks for confirmation and
 * a target directory. It then runs a cancellable progress job that makes one subfolder per
 * selected entity and fills it with links to that entity's media files. Collection groups also
 * descend into their sub-groups as nested folders. Each export method returns how many links
 * failed, and the job adds up those counts and reports the total to the user through
 * UISynchronize.
 */
package com.brametix.mycollections.handlers;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.logger.Log;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMDialog;
import com.brametix.util.thread.ThreadUtil;
import com.github.pagehelper.PageInfo;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class ExportSymbolicLinkFileHandler {

	@Inject
	IEventBroker eventBroker;
	
	/**
	 * Used to show the result and error dialogs from inside the progress runnable.
	 */
	@Inject
	UISynchronize sync;
	
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
						@Named(IServiceConstants.ACTIVE_PART) MPart aPart,
						@Named(IServiceConstants.ACTIVE_SELECTION) Object selObj) {
		if(selObj==null) {return;}
		
		List<Object> list = new ArrayList<>();
		
		// List selections are copied as they are, so elements of other types reach the loop and
		// are skipped there; gallery items add only their non-null data objects.
		if(selObj instanceof List<?>) {
			List<?> selList = (List<?>)selObj;
			list.addAll(selList);
		} else if(selObj instanceof GalleryItem[]) {
			GalleryItem[] selArr = (GalleryItem[])selObj;
			for(GalleryItem item : selArr) {
				Object obj = item.getData();
				if(obj !=null) {
					list.add(item.getData());
				}
			}
		}
		
		if(list.isEmpty()) {return;}
		
		// Confirmation comes before the directory choice, and cancelling either one ends the
		// command before anything is written.
		boolean isConfirm = AMDialog.isConfirmed("선택한 대상의 작품에 대해서 심볼릭 링크로 내보내기를 수행하시겠습니까?");
		if(!isConfirm) {return;}
		
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.SHEET);
		dialog.setText("내보낼 위치 지정");
		String dir = dialog.open();
		// DirectoryDialog.open returns null when the user cancels.
		if(dir==null) {return;}
		
		MediaType mediaType = ConfigManager.instance().getMediaType();

		// The runnable captures list, dir and mediaType as effectively final locals and is started
		// by ThreadUtil.runProgressDialog.
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				monitor.beginTask("심볼릭 링크 파일로 내보내기중..", list.size());
				
				SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
				// Splits 100 progress units evenly among the selected entities; with 3 entities
				// each gets 33, and integer division leaves the remaining 1 unit unused.
				int splitSize = 100 / list.size();
				
				System.out.println("100 / list.size():" + splitSize);
				
				try {
					int failCount = 0;
					
					for(Object obj : list) {
						
						SubMonitor childMonitor = subMonitor.split(splitSize);
						
						// Cancellation is checked once per entity, so an entity that is already
						// exporting finishes first; returning here skips the summary dialog, but
						// the finally block still closes the monitor.
						if(monitor.isCanceled()) {return;}
						
						// Objects of any other type take their slice of progress but export
						// nothing.
						if(obj instanceof MyGroupEntity) {
							MyGroupEntity entity = (MyGroupEntity)obj;
							failCount += exportMyGroup(mediaType, dir, entity, childMonitor);
						} else if(obj instanceof ActorEntity) {
							ActorEntity entity = (ActorEntity)obj;
							failCount += exportActor(mediaType, dir, entity, childMonitor);
						} else if(obj instanceof CategoryEntity) {
							CategoryEntity entity = (CategoryEntity)obj;
							failCount += exportCategory(mediaType, dir, entity, childMonitor);
						} else if(obj instanceof StudioEntity) {
							StudioEntity entity = (StudioEntity)obj;
							failCount += exportStudio(mediaType, dir, entity, childMonitor);
						}
						
						childMonitor.done();
					}
					
					// ui thread sync
					int failed = failCount;
					sync.syncExec(()->{
						if(failed > 0) {
							AMDialog.error("내보내기 오류", failed + "개의 파일은 바로가기를 생성하지 못하였습니다.");
						} else {
							AMDialog.notify("내보내기 완료", "모든 파일에 대해서 바로가기를 생성하였습니다.");
						}
					});
				} catch (Exception e) {
					// An unexpected exception ends the whole job, so entities after the failing
					// one are not exported, and links already made stay in place.
					e.printStackTrace();
					// ui thread sync
					sync.syncExec(()->{
						AMDialog.error("오류 발생", "심볼릭 링크 파일을 내보내기도중 오류가 발생하였습니다. - " + e.getMessage());
					});
				} finally {
					monitor.done();
				}
			}
			
		};
		
		ThreadUtil.runProgressDialog(runnable, true);
	}
	
	/**
	 * Recurses into sub-groups, creating a nested directory per group under its parent's
	 * directory. All levels share one monitor, and each level resets its remaining work.
	 * Returns the number of links that could not be created.
	 */
	public static int exportMyGroup(MediaType mediaType, String baseDir, MyGroupEntity entity, SubMonitor monitor) {
		
		File dir = new File(baseDir, entity.getGroupName());
		if(!dir.exists()) {
			dir.mkdir();
		}

		int failCount = makeSymbolicFile(mediaType, dir.getAbsolutePath(), entity, monitor);
		
		// Sub-groups are fetched after this group's own files are linked, and each one gets a
		// folder inside this one; for example, group B under group A ends up at base/A/B.
		List<MyGroupEntity> subGroupList = AMDB.getMyGroupDB().getMyGroupSubList(entity);
		for(MyGroupEntity subGroup : subGroupList) {
			failCount += exportMyGroup(mediaType, dir.getAbsolutePath(), subGroup, monitor);
		}
		return failCount;
	}
	
	/**
	 * Works like the group export without recursion: one folder named after the actor, holding
	 * links to the actor's files.
	 */
	public static int exportActor(MediaType mediaType, String baseDir, ActorEntity entity, SubMonitor monitor) {
		File dir = new File(baseDir, entity.getEntName());
		if(!dir.exists()) {
			dir.mkdir();
		}
		return makeSymbolicFile(mediaType, dir.getAbsolutePath(), entity, monitor);
	}
	
	public static int exportCategory(MediaType mediaType, String baseDir, CategoryEntity entity, SubMonitor monitor) {
		File dir = new File(baseDir, entity.getCategoryName());
		if(!dir.exists()) {
			dir.mkdir();
		}
		return makeSymbolicFile(mediaType, dir.getAbsolutePath(), entity, monitor);
	}
	
	public static int exportStudio(MediaType mediaType, String baseDir, StudioEntity entity, SubMonitor monitor) {
		File dir = new File(baseDir, entity.getStudioName());
		if(!dir.exists()) {
			dir.mkdir();
		}
		return makeSymbolicFile(mediaType, dir.getAbsolutePath(), entity, monitor);
	}
	
	/**
	 * dirLoc 경로 위치에 작품에 대한 심볼릭 링크 바로가기 파일 생성
	 * @param mediaType
	 * @param dirLoc
	 * @param entity
	 * @param monitor
	 * @return 생성하지 못한 링크의 수
	 */
	private static int makeSymbolicFile(MediaType mediaType, String dirLoc, AMEntity entity, SubMonitor monitor) {
		
		PageInfo<MovieFileEntity> pageInfo = AMDB.getMovieFileDB().getMovieFileListExceptImage(mediaType.name(), entity);
		List<MovieFileEntity> fileList = pageInfo.getList();
		int failCount = 0;
		
		if(!fileList.isEmpty()) {
			
			// Resets the shared monitor's remaining work to this file count; with 4 files, each
			// worked(1) call uses a quarter of the space left.
			monitor.setWorkRemaining(fileList.size());
			
			for(MovieFileEntity movieFile : fileList) {
				
				// The link name is the file's full name inside the export folder, so two files
				// with the same name in one entity map to the same path, and the later link
				// replaces the earlier one.
				Path linkFile = Paths.get(dirLoc + File.separator + movieFile.getFileFullName());
				// createSymbolicLink fails when the link path already exists, so an entry left by
				// an earlier export, even a link whose target is gone, is removed first.
				if(Files.exists(linkFile, LinkOption.NOFOLLOW_LINKS)) {
					try {
						Files.delete(linkFile);
					} catch (IOException e) {
						// If deletion fails, the createSymbolicLink call below also fails on the
						// existing path and is counted.
						e.printStackTrace();
					}
				}

				Path targetFile = Paths.get(movieFile.getFilePath());
				// A missing target is only logged, and the link is still attempted.
				if(!Files.exists(targetFile)) {
					Log.sendError("파일이 존재하지 않습니다. : " + movieFile.getFilePath());
				}

				// A failed link is printed and counted, and the loop moves on to the next file.
				try {
					Files.createSymbolicLink(linkFile, targetFile);
				} catch (Exception e) {
					e.printStackTrace();
					failCount++;
				}
				
				// Progress moves forward for failed links as well as successful ones.
				monitor.worked(1);
			}
			
		} else {
			// 컬렉션에 파일이 없는 경우 별도 처리 없음.
		}
		return failCount;
	}
	
	@CanExecute
	public boolean canExecute(MMenuItem menuItem, @Named(IServiceConstants.ACTIVE_SELECTION) Object selObj) {
		
		// Only the first selected element is checked; later elements of other types are skipped at
		// export time.
		Object checkObj = null;
		
		if(selObj instanceof List<?>) {
			List<?> selList = (List<?>)selObj;
			if(!selList.isEmpty()) {
				checkObj = selList.get(0);
			}
		} else if(selObj instanceof GalleryItem[]) {
			GalleryItem[] selArr = (GalleryItem[])selObj;
			if(selArr.length >0) {
				checkObj = selArr[0].getData();
			}
		}
		
		// checkObj is null when the selection is empty or of another kind, or when its first
		// gallery item has no data.
		if(checkObj==null) {return false;}

		if(checkObj instanceof MyGroupEntity
			|| checkObj instanceof ActorEntity
			|| checkObj instanceof CategoryEntity
			|| checkObj instanceof StudioEntity) {
			return true;
		}
		
		return false;
	}

}
