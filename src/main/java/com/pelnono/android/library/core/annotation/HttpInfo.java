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
public @interface HttpInfo {

  /**
   * Description of how to
   *
   * @return  get, post
   */
  String howTo() default "get";


  /**
   * Description of url
   *
   * @return description of url
   */
  String url() default "url";

  /**
   * Description of parameter
   *
   * @return description of parameter
   */
  String params() default "params";

  /**
   * Description of response
   *
   * @return description of response
   */
  String response() default "response";


  /**
   * Description of encodeURL
   *
   * @return description of encodeURL
   */
  boolean encodeURL() default false;

  /**
   * Description of setCookie
   *
   * @return description of setCookie
   */
  boolean setCookie() default false;
}
