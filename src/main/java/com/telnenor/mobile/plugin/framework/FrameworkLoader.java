package com.telnenor.mobile.plugin.framework;

/**
 * Loads the classes of the SDK's plug-ins, which ship apart from the app.
 */
public class FrameworkLoader {

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, FrameworkLoader.class.getClassLoader());
    }
}
