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
public @interface ByPassParameter {

  /**
   * Description of id
   *
   * @return description of id
   */
  String id() default "";


  /**
   * Description of parameter
   *
   * @return description of parameter
   */
  String value() default "";

}
