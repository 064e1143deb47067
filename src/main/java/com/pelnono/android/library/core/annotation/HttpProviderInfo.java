package com.pelnono.android.library.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpProviderInfo {
  /**
   * Description of provider type
   *
   * @return description of provider type
   */
  String value() default "";
}
