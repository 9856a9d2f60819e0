package com.brametix.core.service;

import jakarta.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * 애플리케이션 모델의 addon. IAMPartService 를 애플리케이션 컨텍스트에 넣는다. 구현은 요청한 컨텍스트마다
 * 만들어져 그 창의 EPartService 를 쓴다.
 */
public class AMPartServiceAddon {

	@PostConstruct
	public void init(IEclipseContext context) {
		context.set(IAMPartService.class.getName(), new ContextFunction() {
			@Override
			public Object compute(IEclipseContext local, String contextKey) {
				return ContextInjectionFactory.make(AMPartService.class, local);
			}
		});
	}
}
