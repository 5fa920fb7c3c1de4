// Stand-in for ButterKnife, written from this app's callers (not the library source).
package butterknife;

import java.lang.reflect.Field;

/** Field setter used by the hand-kept $$ViewInjector classes. */
public final class InjectUtils {
    private InjectUtils() {
    }

    /**
     * Sets the field called fieldName, declared on cls or one of its app superclasses, whatever its
     * access. The search stops at android.* and java.* classes, so a framework field of the same
     * name (View.mBackground, for one) is never touched. If no such field exists nothing is set;
     * several injectors name fields their targets do not have. The last argument is passed by all
     * callers but changes nothing here.
     */
    public static void setMember(Object target, Class<?> cls, String fieldName, Object value,
            boolean sourceIsActivity) {
        for (Class<?> c = cls; c != null && !ButterKnife.isFrameworkClass(c); c = c.getSuperclass()) {
            Field field;
            try {
                field = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IllegalStateException("Cannot set field '" + fieldName + "' of "
                        + c.getName(), e);
            }
            return;
        }
    }
}
