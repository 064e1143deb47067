/*
 * Reflection helpers that find classes, methods, fields and nested classes by name and call
 * methods by name. The name-based invoke overloads resolve a method through getMethod, which
 * climbs the superclass chain and opens private access, then call it through the Method overload,
 * which turns every failure into null. The field listing skips excluded names, and transforToMap
 * feeds that list to DataUtils to fill a map.
 */
package com.pelnono.android.library.core.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassUtils {
    public static Class<?> fromName(String fqn) {
        Class<?> classOf = null;

        try {
            // Returns null instead of throwing when the class cannot be loaded.
            classOf = Class.forName(fqn);
        } catch (ClassNotFoundException e) {
        }

        return classOf;
    }

    public static Object invoke(@NonNull Object object, @NonNull String methodName, Class<?>[] params, Object[] values) {
        Object result = null;


        try {
            // A method found nowhere in the hierarchy ends in a null result rather than an
            // exception.
            Method method = getMethod(object.getClass(), methodName, params);
            result = invoke(object, method, values);
        } catch (NoSuchMethodException e) {
        }

        return result;
    }

    public static Object invoke(Object object, Method method, Object... params) {

        try {
            // Exceptions from the call and from the target method itself are printed and mapped to
            // null, so null cannot tell a failure from a method that returns null or is void.
            return method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invoke(@NonNull Object object, @NonNull String methodName, Object[] values) {
        Class<?>[] params = null;
        // Parameter types come from the runtime classes of the arguments, so lookup needs an exact
        // match: an Integer argument finds m(Integer) but not m(int) or m(Number). Null or empty
        // values leave params null, which getDeclaredMethod treats as a no-argument signature.
        if (values != null && values.length > 0) {
            params = new Class[values.length];
            for (int i = 0; i < values.length; i++) {
                params[i] = values[i].getClass();
            }
        }

        return invoke(object, methodName, params, values);
    }

    public static Method getMethod(@NonNull Class<?> tClass, @NonNull String methodName, Class<?>[] params)
            throws NoSuchMethodException {
        Method method = findDeclaredMethod(tClass, methodName, params);

        if (method != null) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
        }

        return method;
    }

    public static Method findDeclaredMethod(Class<?> tClass, String methodName, Class[] params) {
        Method method = null;
        do {
            try {
                // Lookup starts at the given class and climbs its superclasses, so an override
                // declared lower down is found before the method it overrides; null comes back
                // once the chain runs out.
                method = tClass.getDeclaredMethod(methodName, params);
                break;
            } catch (NoSuchMethodException e) {
            }

            tClass = tClass.getSuperclass();
        } while (tClass != null);

        return method;
    }

    public static Field[] findDeclaredFields(Class tClass, String[] expFields) {
        // Only fields declared on this class itself are listed; inherited fields are not included.
        Field[] fields = tClass.getDeclaredFields();
        Field[] result = null;

        if (fields != null && fields.length > 0) {
            ArrayList<Field> list = new ArrayList<>();
            for (Field field : fields) {
                boolean skip = false;
                for (String fieldName : expFields) {
                    if (TextUtils.equals(field.getName(), fieldName)) {
                        skip = true;
                        break;
                    }
                }

                if (!skip) {
                    list.add(field);
                }
            }

            result = list.toArray(new Field[list.size()]);
        }else{
            result = new Field[0];
        }

        return result;
    }

    public static Field[] findDeclaredFields(Class tClass) {
        // Leaves out serialVersionUID so it does not appear among the data fields.
        return findDeclaredFields(tClass, new String[]{
                "serialVersionUID"
        });
    }

    /**
     * 클래스에 포함된 클래스들 중에 className 과 같은 클래스명을 가진 클래스를 찾는다.
     *
     * @param className        찾을 클래스 이름 (예: Idx)
     * @param typeOfClassName 찾아야 할 클래스가 포함된 클래스 (예 : RequestList.class)
     * @return 찾으면 클래스의 full path 없으면 null
     */
    public static String findClassByName(Class<?> typeOfClassName, String className) {
        if (className == null || typeOfClassName == null) {
            return null;
        }

        Class<?>[] classes = typeOfClassName.getDeclaredClasses();

        // Matching ignores case and covers only classes declared directly inside typeOfClassName:
        // for a nested class Idx in RequestList, "idx" matches and the binary name ending in
        // "RequestList$Idx" is returned.
        String tmpTag = className.toLowerCase();

        for (Class<?> cls : classes) {
            if (tmpTag.equalsIgnoreCase(cls.getSimpleName().toLowerCase())) {
                return cls.getName();
            }
        }

        return null;
    }

    /**
     * @param obj 맵으로 변환할 오브젝트
     * @param map 값을 담을 맵 (null이면 새로 생성)
     * @return 맵으로 변환된 객체
     */
    public static Map transforToMap(Object obj, Map map) {
        map = (map == null) ? new HashMap() : map;

        Class<?> clazz = obj.getClass();
        Field[] fields = findDeclaredFields(clazz);
        for (Field field : fields) {
            // The key is whatever DataUtils.getDeclaredFieldValue returns for the class and the
            // field's name, cast to String; the value is then read from obj under that key, not
            // under the field name.
            String serializedKey = (String) DataUtils.getDeclaredFieldValue(clazz, field.getName());
            Object value = DataUtils.getDeclaredFieldValue(obj, serializedKey);
            map.put(serializedKey, value);
        }

        return map;
    }

}
