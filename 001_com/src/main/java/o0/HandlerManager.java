package o0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names of int constants, looked up by reflection in the class that declares them.
 */
public class HandlerManager {

    /**
     * Marks a class whose constant names are read at run time, so shrinking must keep them.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Keep {
    }

    /**
     * The name of the first static final int field of clazz whose value is id, or the id itself
     * as text when none has it.
     */
    public static String nameOf(Class<?> clazz, int id) {
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() == int.class && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                try {
                    field.setAccessible(true);
                    if (field.getInt(null) == id) {
                        return field.getName();
                    }
                } catch (IllegalAccessException e) {
                    // not readable: keep looking
                }
            }
        }
        return String.valueOf(id);
    }
}
