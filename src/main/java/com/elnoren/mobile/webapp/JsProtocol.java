package com.elnoren.mobile.webapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the protocol(s) an executor class handles; name() wins over names() when not empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsProtocol {
    String name() default "";

    String[] names() default {};
}
