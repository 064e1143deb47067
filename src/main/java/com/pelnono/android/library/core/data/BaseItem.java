/*
 * Base for data items that copy values between their own fields and string maps or other objects
 * by reflection, through DataUtils. getVariableMap reads a constants class to decide which fields
 * to export as strings. setData fills fields from a map or from another object's public fields.
 * toString lists the public fields.
 */
package com.pelnono.android.library.core.data;

import com.pelnono.android.library.core.utils.ClassUtils;
import com.pelnono.android.library.core.utils.DataUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public abstract class BaseItem {

  /**
   * Each declared field of cls must hold a String naming a field of this item, and the result maps
   * that name to the field's value. A null map gets a fresh one; otherwise entries are added to
   * the given map, which is then returned.
   */
  protected HashMap<String, String> getVariableMap(Class<?> cls, HashMap<String, String> map) {
    if ((map == null)) {
      map = new HashMap<String, String>();

    }

    Field[] fields = ClassUtils.findDeclaredFields(cls);
    for (Field field : fields) {
      String name = field.getName();
      // the constant's value names the field of this item to read
      name = (String) DataUtils.getDeclaredFieldValue(cls, name);

      Object value = DataUtils.getDeclaredFieldValue(this, name);

      // If toJson throws, the empty string is kept, so the key is still added with value "".
      String stringValue = "";

      try {
        if (value instanceof String) {
          stringValue = (String) value;
        } else {
          // Anything that is not a String, including null, is passed through DataUtils.toJson.
          stringValue = DataUtils.toJson(value);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      map.put(name, stringValue);
    }

    return map;

  }

  /**
   * Each key names a field of this item, and that field receives the mapped string through
   * DataUtils.setFieldValue.
   */
  public void setData(final HashMap<String, String> item) {
    Set<String> keySet = item.keySet();
    for (String key : keySet) {
      DataUtils.setFieldValue(this, key, item.get(key));
    }
  }

  public void setData(final HashMap<String, String> item, Class<?> cls) {
    Set<String> keySet = item.keySet();
    for (String key : keySet) {
      DataUtils.setFieldValue(this, key, item.get(key));
    }
  }

  public void setData(Object item) {

    // getFields returns the source's public fields, inherited ones included. Each one is copied to
    // the field of the same name here.
    Field[] mFiled = item.getClass().getFields();
    for (Field mField : mFiled) {
      Object data = DataUtils.getFieldValue(item, mField.getName());

      DataUtils.setFieldValue(this, mField.getName(), data);
    }

  }

  @Override
  public String toString() {
    String str = "values : ";
    // Builds text such as "values : id = 3, name = null, ", with a comma and space after the last
    // entry as well.
    Field[] mFiled = this.getClass().getFields();
    for (Field mField : mFiled) {
      Object value = DataUtils.getFieldValue(this, mField.getName());
      str += mField.getName();
      str += " = ";
      str += value + ", ";
    }
    return str;
  }

}
