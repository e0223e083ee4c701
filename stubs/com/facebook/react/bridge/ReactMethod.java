// Stand-in for React Native's ReactMethod: marks the module methods JS may call; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
  /** True when JS gets the method's return value directly instead of through a Promise. */
  boolean isBlockingSynchronousMethod() default false;
}
