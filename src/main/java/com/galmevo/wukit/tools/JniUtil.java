/*
 * Converts Java class names to JNI slash form and builds copy descriptors for data classes from a
 * static member-order method found by reflection.
 */
package com.galmevo.wukit.tools;

import com.galmevo.wukit.data.ClassCopyInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Java 与 native 层数据拷贝相关的工具
 */
public final class JniUtil {
    private JniUtil() {
    }

    /** "a.b.C" 转为 JNI 类名 "a/b/C" */
    public static String toJniClassName(String className) {
        // Only dots change, so a nested class name like a.B$C becomes a/B$C.
        return className == null ? null : className.replace('.', '/');
    }

    public static String toJniClassName(Class<?> cls) {
        return cls == null ? null : toJniClassName(cls.getName());
    }

    /**
     * 读取数据类的拷贝映射：成员顺序来自类的静态方法 memberSequence()，没有时为空
     */
    public static ClassCopyInfo getCopyInfo(Class<?> cls) {
        // Stays empty when the method is missing, not static, fails, or returns something other
        // than String[].
        String[] members = new String[0];
        try {
            // getDeclaredMethod sees only methods declared on cls itself, not inherited ones;
            // setAccessible lets a private one be called.
            Method m = cls.getDeclaredMethod("memberSequence");
            if (Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                Object r = m.invoke(null);
                if (r instanceof String[]) {
                    members = (String[]) r;
                }
            }
        } catch (NoSuchMethodException e) {
            Log.Clib.w("class %s has no member sequence", cls.getName());
        } catch (Exception e) {
            Log.Clib.e("read member sequence of %s failed: %s", cls.getName(), e.getMessage());
        }
        return new ClassCopyInfo(toJniClassName(cls), members);
    }
}
