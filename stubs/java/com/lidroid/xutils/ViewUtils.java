// Stand-in for xUtils 2 (not served by any registry): fills @ViewInject fields
// from findViewById and wires @OnClick methods as click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		// Unlike xUtils 2, whose inject(Activity) also calls setContentView when the class carries
		// a @ContentView annotation, this stub only looks up views already under the window's
		// decor view, so the activity's layout must be set before this call.
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects into handler's own classes, views looked up under root; missing views are skipped. */
	public static void inject(Object handler, View root) {
		injectClass(handler.getClass(), handler, root);
	}

	// Superclasses first, so a subclass's annotations win for the same id.
	private static void injectClass(Class<?> c, Object handler, View root) {
		if (c == null || isFramework(c)) {
			return;
		}
		injectClass(c.getSuperclass(), handler, root);
		for (Field field : c.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = root.findViewById(inject.value());
			if (view == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		for (Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new MethodClickListener(handler, method);
			for (int id : onClick.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.")
				|| name.startsWith("java.") || name.startsWith("javax.");
	}

	private static final class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
