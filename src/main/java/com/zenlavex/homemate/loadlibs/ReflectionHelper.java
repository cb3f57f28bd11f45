/*
 * Reflection helpers that walk from an object's runtime class up through each superclass to find a
 * declared field or method, switch off its access checks and return it; expandFieldArray builds on
 * findField to replace an array field with a larger copy. Lookups stop at the first class that
 * declares the member, so a member in a subclass hides one of the same name higher up.
 */
package com.zenlavex.homemate.loadlibs;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds fields and methods of an object through its class hierarchy (the class loader internals
 * {@link NativeLibraryInstaller} patches), made accessible.
 */
public class ReflectionHelper {

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private ReflectionHelper() {
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // getDeclaredField sees private fields but not inherited ones, which is why each class in
        // the chain is tried in turn; interfaces are not searched.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // and in the superclass
            }
        }
        // Reached only once the superclass after Object, null, ends the loop without a match.
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // The parameter types must match exactly; with none given, only a no-argument
                // method matches.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // and in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes)
                + " not found in " + instance.getClass());
    }

    /**
     * Puts the extra elements in front of the array the field holds.
     */
    public static void expandFieldArray(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        // The field must hold a non-null Object array: a primitive array fails the cast here, and
        // null fails on getClass in the next line.
        Object[] original = (Object[]) field.get(instance);
        // The new array keeps the original's component type, so extra elements of another type
        // raise ArrayStoreException in arraycopy. Example: original [a, b] with extras [x] becomes
        // [x, a, b].
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + extraElements.length);
        System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
        System.arraycopy(original, 0, combined, extraElements.length, original.length);
        // This replaces the field's reference; anyone still holding the old array keeps seeing the
        // old contents.
        field.set(instance, combined);
    }
}
