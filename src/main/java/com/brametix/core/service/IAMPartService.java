package com.brametix.core.service;

import com.brametix.entity.AMEntity;

public interface IAMPartService {

	/**
	 * 엔티티의 미디어를 보여주는 파트를 띄운다. activate 이면 그 파트를 활성화한다.
	 */
	void showPart(AMEntity entity, boolean activate);

	/**
	 * showPart 하고 그 파트에 엔티티를 넘긴다.
	 */
	void selectedEntity(AMEntity entity, boolean activate);
}
