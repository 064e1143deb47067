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
public @interface ResponseFields {

  /**
   * Description of success
   *
   * @return description of success
   */
  String success() default "success";


  /**
   * Description of fail
   *
   * @return description of fail
   */
  String fail() default "fail";

  /**
   * Description of cookie
   *
   * @return description of cookie
   */
  String cookie() default "";
}
