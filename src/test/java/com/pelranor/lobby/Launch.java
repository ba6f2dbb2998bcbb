/*
 * Puts the app's static fields back to the values they held at first load, then builds and resumes
 * the lobby and drains the main looper. The first reset walks target/classes, loads each class
 * under the listed prefixes and records its static fields. Later resets reuse that record. lobby()
 * always resets first, so each test starts like a fresh process.
 */
package com.pelranor.lobby;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelranor.common.ShadowAndroidApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the lobby as Android's launcher does, in a state like a new process: the app's classes
 * keep their state in statics, which Robolectric does not reset between tests.
 */
public final class Launch {
    /**
     * Matched against slash-separated paths relative to target/classes, so the last entry takes
     * only the FileProvider class and its nested classes.
     */
    private static final String[] OWN = {"com/pelranor/", "com/android/vending/", "com/android/billingclient/",
            "com/android/installreferrer/", "com/facebook/", "com/appsflyer/", "com/google/", "com/alibaba/",
            "org/cocos2dx/",
            "androidx/core/content/FileProvider"}; // caches the roots of the last test's data folder
    /**
     * Maps each field to its first value. It is null until the first reset, and its insertion
     * order is the scan order.
     */
    private static Map<Field, Object> firstValues;

    public static ActivityController<lobby> lobby() {
        return lobby(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static ActivityController<lobby> lobby(Intent intent) {
        reset();
        // The explicit component makes intents built without one, such as a plain ACTION_MAIN,
        // still start the lobby.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), lobby.class));
        ActivityController<lobby> controller = Robolectric.buildActivity(lobby.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts each static field of the app and its stand-ins back to its first value. */
    public static void reset() {
        try {
            if (firstValues == null) {
                firstValues = new LinkedHashMap<>();
                collect(new File("target/classes"), "");
            }
            for (Map.Entry<Field, Object> e : firstValues.entrySet()) {
                Field f = e.getKey();
                Object v = f.get(null);
                // Emptying a collection or map in place is the only reset a final field gets,
                // because final fields are not reassigned below.
                if (v instanceof Collection) {
                    ((Collection<?>) v).clear();
                } else if (v instanceof Map) {
                    ((Map<?, ?>) v).clear();
                }
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, e.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowAndroidApi.calls.clear();
    }

    /**
     * path carries the slash prefix, so names reach isOwn in the form com/pelranor/X.class.
     */
    private static void collect(File dir, String path) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = path + f.getName();
            if (f.isDirectory()) {
                collect(f, name + "/");
            } else if (name.endsWith(".class") && isOwn(name)) {
                Class<?> c;
                try {
                    // Strips the six characters of .class and initializes the class, so its static
                    // initializers have run before the fields are read.
                    c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), true,
                            Launch.class.getClassLoader());
                } catch (Throwable t) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    // Final primitives cannot change and synthetic fields are not the app's own,
                    // so both are skipped.
                    if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                            && !(Modifier.isFinal(field.getModifiers()) && field.getType().isPrimitive())) {
                        try {
                            field.setAccessible(true);
                            firstValues.put(field, field.get(null));
                        } catch (Throwable t) {
                            // a field that can't be opened keeps its value
                        }
                    }
                }
            }
        }
    }

    private static boolean isOwn(String name) {
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
