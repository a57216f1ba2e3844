package com.priravan.plugin.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plug-in method that the SDK lib or the host Activity calls by name, through reflection.
 * Such a method must stay public and keep its name and parameter types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BySDKLibInvoke {
}
