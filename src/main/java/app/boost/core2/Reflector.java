package app.boost.core2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A helper class to simplify reflection operations like reading private fields and invoking private methods.
 */
@SuppressWarnings({"unchecked", "UnusedReturnValue"})
public final class Reflector {
    public final Class<?> type;
    public final Object target;

    public Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    // Public members of public classes are returned unchanged; all others get setAccessible(true),
    // which can throw where access is restricted.
    public static <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) return null;
        if (accessible instanceof Member) {
            Member member = (Member) accessible;
            if (Modifier.isPublic(member.getModifiers()) &&
                Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }

        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }

        return accessible;
    }

    public static Reflector of(Object obj) {
        // A null object is wrapped with type Object, so later lookups search Object's members.
        return new Reflector(obj == null ? Object.class : obj.getClass(), obj);
    }

    /**
     * Invokes a method on the wrapped object.
     *
     * @param name The name of the method to invoke.
     * @param args The arguments to pass to the method.
     * @return A Reflector for the return value, or for the wrapped object if the method returns void.
     * @throws IllegalAccessException    When security manager doesn't allow accessing the method and method isn't public
     * @throws NoSuchMethodException     If method with given name does not exist
     * @throws InvocationTargetException If the method invoked was not a constructor, and an exception was thrown during the call.
     */
    public Reflector invokeMethod(String name, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Parameter types are the exact runtime classes, so a primitive or supertype parameter
            // does not match, and a null argument only matches a NullTypeMarker parameter.
            types[i] = args[i] == null ? NullTypeMarker.class : args[i].getClass();
        }

        Class<?> declaringClass = type;
        Method method;

        try {
            // getMethod finds public methods, inherited ones included. The fallback walks up the
            // superclasses with getDeclaredMethod to reach non-public ones.
            method = declaringClass.getMethod(name, types);
        } catch (NoSuchMethodException ignored) {
            while (true) {
                try {
                    method = declaringClass.getDeclaredMethod(name, types);
                    break;
                } catch (NoSuchMethodException e) {
                    declaringClass = declaringClass.getSuperclass();
                    if (declaringClass == null) {
                        throw new NoSuchMethodException();
                    }
                }
            }
        }

        makeAccessible(method);

        Reflector result;
        // For void methods the same target is wrapped again so calls can be chained.
        if (method.getReturnType() == void.class) {
            method.invoke(target, args);
            result = of(target);
        } else {
            result = of(method.invoke(target, args));
        }
        return result;
    }

    // Looks for a public field named descriptor first, then declared fields up the superclass
    // chain. The result uses the field's declared type, not the value's class.
    public Reflector readDescriptor() throws Exception {
        Field f;
        Class<?> clazz = type;

        try {
            f = makeAccessible(clazz.getField("descriptor"));
        } catch (NoSuchFieldException e) {
            // exhaustive scan

            while (true) {
                try {
                    f = makeAccessible(clazz.getDeclaredField("descriptor"));
                    break;
                } catch (NoSuchFieldException ee) {
                    clazz = clazz.getSuperclass();
                    if (clazz == null) {
                        throw new Exception(e);
                    }
                }
            }
        }

        Class<?> fieldType = f.getType();
        // For a static field the target is ignored; for an instance field a null target throws.
        Object o = f.get(target);
        Reflector d = new Reflector(fieldType, o);

        return d;
    }

    // Parameter type that method lookup uses for null arguments.
    public static final class NullTypeMarker {
    }
}
