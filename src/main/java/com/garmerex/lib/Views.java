/*
 * inject walks the target's class and each superclass, stopping before Object. In each class it
 * first sets every InjectView field and wires that field's OnClick, then wires each OnClick
 * method. An id comes from the annotation value, or from a resource-name lookup in findId when the
 * value is 0. listen wraps a method in a click listener, and reset walks the same classes to null
 * the fields again.
 */
package com.garmerex.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * View injection: fields marked InjectView get the view of their id, and methods marked OnClick
 * are called when their view is clicked. Without an id, a field's view is the one whose id has the
 * field's name, and an onFooBarClick method's view is the one whose id is foo_bar (or fooBar). A
 * field marked OnClick(method = "name") calls the target's method of that name (with the view) when
 * its view is clicked.
 */
public class Views
{
	@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
	public @interface Injectable
	{
	}

	@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
	public @interface InjectView
	{
		/**
		 * 0 selects the lookup by the field's name.
		 */
		int value() default 0;
	}

	@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD, ElementType.FIELD})
	public @interface OnClick
	{
		int value() default 0;

		// Read only for annotated fields; left at the empty default, it makes findMethod throw.
		String method() default "";
	}

	public static void inject(Activity activity)
	{
		// The decor view covers the whole window, so this must run after setContentView; otherwise
		// every field ends up null.
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object target, View root)
	{
		Context context = root.getContext();

		for (Class type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass())
		{
			for (Field field : type.getDeclaredFields())
			{
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null)
				{
					continue;
				}

				int id = inject.value() != 0 ? inject.value() : findId(context, field.getName());
				// When no id is found, the field is still written, with null.
				View view = id == 0 ? null : root.findViewById(id);
				try
				{
					field.setAccessible(true);
					field.set(target, view);
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}

				OnClick onClick = field.getAnnotation(OnClick.class);
				if (onClick != null && view != null)
				{
					// The method is searched from the target's own class, not from the class that
					// declares the field.
					listen(view, target, findMethod(target.getClass(), onClick.method()));
				}
			}

			for (final Method method : type.getDeclaredMethods())
			{
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null)
				{
					continue;
				}

				// Example: onFooBarClick becomes FooBar and then foo_bar. A method named exactly
				// onClick leaves an empty name, on which findId's charAt(0) throws, so such a
				// method needs a value.
				String name = method.getName().replaceFirst("^on", "").replaceFirst("Click$", "");
				int id = onClick.value() != 0 ? onClick.value() : findId(context, name);
				View view = id == 0 ? null : root.findViewById(id);
				if (view == null)
				{
					continue;
				}

				listen(view, target, method);
			}
		}
	}

	private static void listen(View view, final Object target, final Method method)
	{
		// Lets private handler methods be invoked; it is done once, when the listener is made.
		method.setAccessible(true);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				try
				{
					// A method with no parameters is called bare; any other is given the clicked
					// view, so a method whose single parameter cannot take a View fails at invoke.
					if (method.getParameterTypes().length == 0)
					{
						method.invoke(target);
					}
					else
					{
						method.invoke(target, v);
					}
				}
				catch (Exception e)
				{
					// Any failure, including an exception thrown inside the handler, surfaces as
					// an IllegalStateException on the click.
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/**
	 * The method of that name in the type or its superclasses.
	 */
	private static Method findMethod(Class type, String name)
	{
		// Matches by name only. The subclass is searched first, so its method wins over a
		// superclass method of the same name, and Object's own methods are searched too.
		for (; type != null; type = type.getSuperclass())
		{
			for (Method method : type.getDeclaredMethods())
			{
				if (method.getName().equals(name))
				{
					return method;
				}
			}
		}

		throw new IllegalArgumentException("No method " + name);
	}

	/**
	 * Clears the target's injected view fields.
	 */
	public static void reset(Object target)
	{
		for (Class type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass())
		{
			for (Field field : type.getDeclaredFields())
			{
				if (field.getAnnotation(InjectView.class) != null)
				{
					try
					{
						field.setAccessible(true);
						field.set(target, null);
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public static View findViewById(int id, View parent)
	{
		// Delegates straight to the parent view's own lookup.
		return parent.findViewById(id);
	}

	/**
	 * The id named like the given camel-case name, as snake_case first, then as it is.
	 */
	private static int findId(Context context, String name)
	{
		String camel = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		// Examples: titleText becomes title_text; item2Title becomes item2_title. The first
		// character is lowercased first, so TitleText maps to title_text as well.
		String snake = camel.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
		int id = context.getResources().getIdentifier(snake, "id", context.getPackageName());
		// Returns 0 when neither name is an id of the app's package.
		return id != 0 ? id : context.getResources().getIdentifier(camel, "id", context.getPackageName());
	}
}
