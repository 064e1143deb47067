package com.pelnono.android.library.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Data utils
 */

public class DataUtils {

    /**
     * A single Gson instance shared by all callers.
     */
    private static Gson mGson = new Gson();

    /**
     * This method serializes the specified object into its equivalent Json representation.
     * This method should be used when the specified object is not a generic type. This method
     * uses {@link
     * Class#getClass()} to get the type for the specified object, but the
     * {@code getClass()} loses the generic type information because of the Type Erasure feature
     * of Java.
     */
    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    /**
     * This method deserializes the specified Json into an object of the
     * specified type. It is not suitable to use if the specified class is a generic type since
     * it will not have the generic type information because of the Type Erasure feature of Java.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, classOfT);
    }

    /**
     * This method deserializes the specified Json into an object of the
     * specified type. This method is useful if the specified object is a generic type.
     */
    public static <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, typeOfT);
    }

    /**
     * This method deserializes the specified Json into an object of the class
     * with the given fully qualified name.
     */
    public static <T> T fromJson(String json, String classOfT) throws JsonSyntaxException {
        // An unknown class name is thrown as a JsonSyntaxException whose cause names the class.
        Class<?> classOf = null;

        try {
            classOf = Class.forName(classOfT);

        } catch (ClassNotFoundException e) {
            throw new JsonSyntaxException(e);
        }

        return fromJson(json, (Type)classOf);
    }

    public static <T> Type getTypeToken() {
        return new TypeToken<T>() {}.getType();
    }

    /**
     * Searches declared fields of any access level up the class chain, and forces private ones
     * accessible. A missing field and an access failure both return null, just like a field whose
     * value is null.
     */
    public static Object getDeclaredFieldValue(Object obj, String fieldName)
    {
        Object value = null;

        try {
            Field field = findDeclaredField(obj.getClass(), fieldName);
            if (field != null) {
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }

                value = field.get(obj);
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            DLog.e("core","IllegalArgumentException| IllegalAccessException");
        }

        return value;
    }

    /**
     * Field.get ignores the receiver for static fields, so this overload reads static fields. For
     * an instance field it throws IllegalArgumentException, which is caught, and null is returned.
     */
    public static Object getDeclaredFieldValue(Class<?> obj, String fieldName)
    {
        Object value = null;

        try {
            Field field = findDeclaredField(obj, fieldName);
            if (field != null) {
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }

                value = field.get(obj);
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            DLog.e("core","IllegalArgumentException| IllegalAccessException");
        }

        return value;
    }

    /**
     * Finds public fields only. Only IllegalAccessException is caught, so a null src throws
     * NullPointerException.
     */
    public static Object getFieldValue(Object src, String fieldName) {
        Object value = null;

        try {
            Field field = findField(src.getClass(), fieldName);
            if (field != null) {
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }

                value = field.get(src);
            }
        } catch (IllegalAccessException e) {
            DLog.e("core","IllegalAccessException");
        }

        return value;
    }

    public static Object getFieldValue(Class<?> src, String fieldName) {
        Object value = null;

        try {
            Field field = findField(src, fieldName);
            if (field != null) {
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }

                value = field.get(src);
            }
        } catch (IllegalAccessException e) {
            DLog.e("core","IllegalAccessException");
        }

        return value;
    }

    /**
     * Each miss is logged as NoSuchFieldException before the search moves to the superclass. It
     * ends with null after Object, whose superclass is null.
     */
    private static Field findField(Class<?> cls, String name) {
        Field field = null;

        try {
            field = cls.getField(name);
        } catch (NoSuchFieldException e) {
            DLog.e("core","NoSuchFieldException");
        }

        if (field == null) {
            Class superCls = cls.getSuperclass();
            if (superCls != null)
                return findField(superCls, name);
            else
                return null;
        }

        return field;
    }

    /**
     * getDeclaredField looks at one class only, hence the walk upward. The first match from the
     * subclass up wins, so a subclass field shadows a parent field of the same name.
     */
    private static Field findDeclaredField(Class<?> cls, String name) {
        Field field = null;

        try {
            field = cls.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            DLog.e("core","NoSuchFieldException");
        }

        if (field == null) {
            Class superCls = cls.getSuperclass();
            if (superCls != null)
                return findDeclaredField(superCls, name);
            else
                return null;
        }

        return field;
    }

    /**
     * Null src or name is ignored. setAccessible is not called here. A final field raises
     * IllegalAccessException, which is logged.
     */
    public static void setFieldValue(Object src, String name, Object value){
        if (src == null || name == null) {
            return;
        }

        try {

            Field field = findField(src.getClass(), name);
            if (field != null) {
                field.set(src, value);
            }
        }
        catch (IllegalAccessException e) {
            DLog.e("core","IllegalAccessException");
        }
    }

    public static void setFieldValue(Object src, String name, String value){
        if (src == null || name == null) {
            return;
        }

        try {

            Field field = findField(src.getClass(), name);
            if (field != null) {
                field.set(src, value);
            }
        }
        catch (IllegalAccessException e) {
            DLog.e("core","IllegalAccessException");
        }
    }

    /**
     * The int is boxed. Field.set unboxes it for an int field. A field of incompatible type throws
     * IllegalArgumentException, which is not caught.
     */
    public static void setFieldValue(Object src, String name, int value){
        if (src == null || name == null) {
            return;
        }

        try {

            Field field = findField(src.getClass(), name);
            if (field != null) {
                field.set(src, value);
            }
        }
        catch (IllegalAccessException e) {
            DLog.e("core","IllegalAccessException");
        }
    }

    /**
     * Copies each public field of resultVO from the same-named public field of jsonData. A missing
     * source field yields null, which is still written. Writing null to a primitive target throws
     * IllegalArgumentException. The cast to T has no effect at runtime.
     */
    public static <T> void copyFields(Object jsonData, Object resultVO) {
        Class<?> cls = resultVO.getClass();
        Field fields[] = cls.getFields();

        for(Field field : fields) {
            String name = field.getName();

            T v = (T) getFieldValue(jsonData, name);
            setFieldValue(resultVO, name, v);
        }
    }

}
