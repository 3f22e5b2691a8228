/*
 * Typed reads and writes on a single private SharedPreferences file named "tcjl_sp". putValue and
 * getValue choose the typed accessor from the runtime class of the value or the default. Every
 * write here is finished through EditorCompat, which uses apply when Editor has it and commit
 * otherwise.
 */
package com.lannovia.tcjl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsHelper {
    public static final String PREFS_NAME = "tcjl_sp";// 配置文件
    /**
     * 判斷版本是否支持
     */
    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is loaded. It is null when Editor has no apply method,
         * and every write then goes straight to commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
            return method;
        }

        /**
         * apply writes to disk asynchronously, while commit blocks until the write is done. If
         * invoking apply throws any of the three caught exceptions, the method falls through to
         * commit, so the edit is still saved.
         */
        public static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    /**
     * String, Integer, Boolean, Float and Long keep their own type. Anything else is stored as its
     * toString(), so a Double 1.5 becomes the String "1.5". A null object reaches the else branch
     * and throws NullPointerException.
     */
    public static void putValue(Context context, String key, Object object) {

        Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        EditorCompat.applyOrCommit(editor);
    }

    /**
     * The default's type decides which getter runs, so it must match how the key was stored. A
     * Double saved by putValue needs a String default. A default of any other type, or null,
     * returns "" without reading the file.
     */
    public static Object getValue(Context context, String key,
                                  Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return "";
        }
    }

    public static void remove(Context context, String key) {
        Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // Removal uses the same apply-or-commit path as putValue.
        EditorCompat.applyOrCommit(editor);
    }

    public static void clear(Context context) {
        Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        // Empties the whole "tcjl_sp" file, not only this helper's keys.
        EditorCompat.applyOrCommit(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
