// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife;

import android.app.Activity;
import android.view.View;

import butterknife.internal.ViewBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the hand-kept <Target>$$ViewInjector and <Target>$$ViewBinder classes, found by name
 * through reflection.
 */
public final class ButterKnife {
    private ButterKnife() {
    }

    /** View lookup handed to the $$ViewInjector classes. */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        /**
         * Returns the view with this id, or null when source has none. Every injector checks the
         * result for null, and ConfirmDialog subclasses rely on it: their injector runs once on the
         * dialog frame and once on the subclass content, and each pass finds only part of the ids.
         * The who text describes the binding and is not used.
         */
        public View findRequiredView(Object source, int id, String who) {
            return findView(source, id);
        }
    }

    /** Injects an Activity or a View from its own views. */
    public static void inject(Object target) {
        if (target instanceof Activity) {
            runInjector(target, Finder.ACTIVITY, target, true);
        } else if (target instanceof View) {
            runInjector(target, Finder.VIEW, target, false);
        } else {
            throw new IllegalArgumentException("Cannot inject " + target.getClass().getName()
                    + " without a source view");
        }
    }

    /** Injects target (a fragment, dialog or plain object) from the views under source. */
    public static void inject(Object target, View source) {
        runInjector(target, Finder.VIEW, source, false);
    }

    /** Calls the static reset(target, boolean) of target's injector, which nulls the fields. */
    public static void reset(Object target) {
        Class<?> injector = findHelper(INJECTORS, target.getClass(), "$$ViewInjector");
        if (injector != null) {
            invoke(findStatic(injector, "reset", 2), target, target instanceof Activity);
        }
    }

    /**
     * Binds an Activity through its $$ViewBinder. Returns a no-op Unbinder if the activity has
     * none.
     */
    @SuppressWarnings("unchecked")
    public static Unbinder bind(Activity target) {
        Class<?> binderClass = findHelper(BINDERS, target.getClass(), "$$ViewBinder");
        if (binderClass == null) {
            return () -> { };
        }
        ViewBinder<Object> binder;
        try {
            binder = (ViewBinder<Object>) binderClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + binderClass.getName(), e);
        }
        return binder.bind(butterknife.internal.Finder.ACTIVITY, target, target);
    }

    private static void runInjector(Object target, Finder finder, Object source,
            boolean sourceIsActivity) {
        Class<?> injector = findHelper(INJECTORS, target.getClass(), "$$ViewInjector");
        if (injector != null) {
            invoke(findStatic(injector, "inject", 4), finder, target, source, sourceIsActivity);
        }
    }

    // Class -> helper class found for it, or null when it has none.
    private static final Map<Class<?>, Class<?>> INJECTORS = new HashMap<>();
    private static final Map<Class<?>, Class<?>> BINDERS = new HashMap<>();

    /**
     * Looks for <class name><suffix> for cls and then its superclasses, up to the first
     * android.* or java.* class. Returns null if there is none.
     */
    private static synchronized Class<?> findHelper(Map<Class<?>, Class<?>> cache, Class<?> cls,
            String suffix) {
        if (cache.containsKey(cls)) {
            return cache.get(cls);
        }
        Class<?> helper = null;
        for (Class<?> c = cls; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            try {
                helper = Class.forName(c.getName() + suffix, true, c.getClassLoader());
                break;
            } catch (ClassNotFoundException e) {
                // Try the superclass.
            }
        }
        cache.put(cls, helper);
        return helper;
    }

    static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static Method findStatic(Class<?> cls, String name, int paramCount) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == paramCount
                    && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new IllegalStateException(cls.getName() + " has no static " + name + " method");
    }

    private static void invoke(Method method, Object... args) {
        try {
            method.invoke(null, args);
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
