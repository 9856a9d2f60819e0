/*
 * Each test creates one instance. It opens a shell on the default display and fills a fresh
 * context with that shell, the part and the proxy services, and the addon is called last so that
 * objects made from the context afterwards find all of them. Proxy methods return null, or TRUE
 * where the return type is boolean, and fill the public lists that tests assert on. Dialog
 * handling is asynchronous: answer queues an action, and a display timer hands it to the next
 * newly visible shell while the code under test blocks in that dialog's event loop.
 */
package com.brametix;

import com.brametix.core.service.AMPartServiceAddon;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * 워크벤치 대신 파트와 핸들러를 잇는 테스트 환경. 워크벤치 서비스는 호출을 기록하는 대역이고, 이벤트는
 * 등록된 객체의 같은 토픽 @UIEventTopic 메서드로 바로 전달된다. IAMPartService 는 프로그램의 addon 이 넣는다.
 */
public class UiFixture {

	public final Display display = Display.getDefault();
	public final Shell shell = new Shell(display);
	public final IEclipseContext context = EclipseContextFactory.create();
	public final MPart mPart = MBasicFactory.INSTANCE.createPart();
	/**
	 * Objects searched by deliver; tests add their parts here after creating them from the
	 * context.
	 */
	public final List<Object> subscribers = new ArrayList<>();
	public final List<String> posted = new ArrayList<>();
	public final List<Object> shownParts = new ArrayList<>();
	public final List<String> dialogTexts = new ArrayList<>();
	/**
	 * Pending dialog actions, used first in first out. Clearing them on shell dispose also stops
	 * the poller, which reschedules itself only while actions remain.
	 */
	private final Deque<Consumer<Shell>> answers = new ArrayDeque<>();
	/**
	 * Shells already given an action, so a dialog still visible on a later tick is not answered
	 * twice.
	 */
	private final List<Shell> answered = new ArrayList<>();
	/**
	 * One shared Runnable, so repeated timerExec calls reset a single timer instead of starting
	 * several.
	 */
	private final Runnable poller = this::answerOpenDialog;

	public UiFixture() {
		// Parts injected with a Composite parent build their widgets inside this shell.
		context.set(Composite.class, shell);
		shell.addDisposeListener(e -> answers.clear());
		context.set(MPart.class, mPart);
		// The part's context is this same context, so code that reaches services through the MPart
		// finds the ones set here.
		mPart.setContext(context);
		context.set(IServiceConstants.ACTIVE_SHELL, shell);
		// Both post and send deliver at once on the calling thread, so a test can check subscriber
		// effects right after the call returns.
		context.set(IEventBroker.class, proxy(IEventBroker.class, (m, a) -> {
			if (m.getName().equals("post") || m.getName().equals("send")) {
				deliver((String) a[0], a[1]);
			}
			return null;
		}));
		context.set(EMenuService.class, proxy(EMenuService.class, (m, a) -> null));
		// setSelection only stores the value under ACTIVE_SELECTION, where injected handlers can
		// read it.
		context.set(ESelectionService.class, proxy(ESelectionService.class, (m, a) -> {
			if (m.getName().equals("setSelection")) {
				context.set(IServiceConstants.ACTIVE_SELECTION, a[0]);
			}
			return null;
		}));
		context.set(EPartService.class, proxy(EPartService.class, (m, a) -> {
			if (m.getName().equals("showPart")) {
				shownParts.add(a[0]);
			}
			// getActivePart always answers the fixture part; showPart records its argument and
			// returns null.
			return m.getName().equals("getActivePart") ? mPart : null;
		}));
		// UI work runs on the display directly, and showBusyWhile simply runs its runnable.
		context.set(UISynchronize.class, new UISynchronize() {
			@Override
			public void syncExec(Runnable runnable) {
				display.syncExec(runnable);
			}

			@Override
			public void asyncExec(Runnable runnable) {
				display.asyncExec(runnable);
			}

			@Override
			protected boolean isUIThread(Thread thread) {
				return display.getThread() == thread;
			}

			@Override
			protected void showBusyWhile(Runnable runnable) {
				runnable.run();
			}

			@Override
			protected boolean dispatchEvents() {
				return display.readAndDispatch();
			}
		});
		// Called after every other service is in the context.
		new AMPartServiceAddon().init(context);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> body) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object result = body.apply(m, a);
			// A null returned for a primitive boolean would fail when unboxed, so boolean methods
			// such as IEventBroker.post get TRUE instead.
			return (result == null && m.getReturnType() == boolean.class) ? Boolean.TRUE : result;
		});
	}

	public void deliver(String topic, Object data) {
		posted.add(topic);
		// Iterates over a copy so a handler that changes the subscriber list does not break the
		// loop.
		for (Object subscriber : new ArrayList<>(subscribers)) {
			// Walks the superclasses too, because getDeclaredMethods returns only one class's own
			// methods, private ones included.
			for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					for (Parameter param : method.getParameters()) {
						UIEventTopic eventTopic = param.getAnnotation(UIEventTopic.class);
						// A method matches when any of its parameters names this topic and accepts
						// the data's type; the data is then passed as the single argument.
						if (eventTopic != null && eventTopic.value().equals(topic) && param.getType().isInstance(data)) {
							try {
								method.setAccessible(true);
								method.invoke(subscriber, data);
							} catch (ReflectiveOperationException e) {
								// An exception thrown inside the subscriber comes back wrapped,
								// failing the test at the deliver or post call.
								throw new IllegalStateException(e);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 다음에 열리는 대화상자에 할 일. 열린 순서대로 하나씩 쓰이며, 대화상자의 Label 글은 dialogTexts 에 모인다.
	 */
	public void answer(Consumer<Shell> action) {
		answers.add(action);
		// The action runs only when a new dialog is visible; until then the poller checks every 50
		// ms.
		display.timerExec(50, poller);
	}

	private void answerOpenDialog() {
		// With nothing pending, the poller stops because it does not reschedule itself.
		if (answers.isEmpty()) {
			return;
		}
		// Rescheduling before the scan keeps polling alive even when accept blocks in a nested
		// dialog that the next action must answer.
		display.timerExec(50, poller);
		for (Shell dialog : display.getShells()) {
			// Skips the fixture's own shell and any shell already answered, and answers at most
			// one dialog per tick.
			if (dialog != shell && dialog.isVisible() && !answered.contains(dialog)) {
				answered.add(dialog);
				// Label texts are read before the action runs, since the action may close the
				// dialog.
				collect(dialog, Label.class).forEach(label -> dialogTexts.add(label.getText()));
				answers.poll().accept(dialog);
				return;
			}
		}
	}

	public static void press(Shell dialog, String buttonText) {
		for (Button button : collect(dialog, Button.class)) {
			if (button.getText().equals(buttonText)) {
				// A check box is flipped first, because firing Selection alone would not change
				// its state.
				if ((button.getStyle() & SWT.CHECK) != 0) {
					button.setSelection(!button.getSelection());
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + buttonText);
	}

	public static <T extends Widget> List<T> collect(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Checks the starting control itself, then every descendant, depth first in child order.
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(collect(child, type));
			}
		}
		return found;
	}
}
