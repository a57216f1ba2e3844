/*
 * Declares an empty public class with no fields or methods.
 */
package com.priravan.usercenter.sdk.util;

public class BuildOption {}
