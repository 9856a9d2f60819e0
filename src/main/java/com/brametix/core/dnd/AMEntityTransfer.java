/*
 * Passes AMEntity arrays between drag source and drop target within the same running program.
 * javaToNative keeps the array in the singleton's field and writes only the type name's bytes.
 * nativeToJava hands that same field back whenever the native side returns data.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * 프로그램 안에서만 AMEntity 배열을 옮기는 Transfer. 객체는 이 인스턴스가 들고 있고, 네이티브 쪽으로는
 * 형식 이름만 넘긴다.
 */
public class AMEntityTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.brametix.core.dnd.amentity";
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final AMEntityTransfer instance = new AMEntityTransfer();

	/**
	 * Overwritten by each javaToNative call, so only the latest drag's array is available.
	 */
	private AMEntity[] entities;

	public static AMEntityTransfer getInstance() {
		return instance;
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		entities = (AMEntity[]) object;
		super.javaToNative(TYPE_NAME.getBytes(), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		return (super.nativeToJava(transferData) != null) ? entities : null;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected boolean validate(Object object) {
		return object instanceof AMEntity[];
	}
}
