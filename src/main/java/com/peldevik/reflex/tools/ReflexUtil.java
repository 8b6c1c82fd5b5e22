package com.peldevik.reflex.tools;

public class ReflexUtil {
    /** The class of that name, or null when it cannot be loaded. */
    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
