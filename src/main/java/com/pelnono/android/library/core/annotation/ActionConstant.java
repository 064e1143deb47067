package com.pelnono.android.library.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation
 * Broadcast, Activity Action Constant
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface ActionConstant {

  /**
   * Source retention only, so the action kind is a note for readers and is never checked at
   * runtime.
   */
  enum ActionType {
    ACTION_BROADCAST,
    ACTION_ACTIVITY
  }

  /**
   * Set add field checking type of action
   *
   * @return ACTION_BROADCAST, ACTION_ACTIVITY type
   */
  ActionType value();

}
