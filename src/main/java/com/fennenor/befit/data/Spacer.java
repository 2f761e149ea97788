/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennenor.befit.data;

public class Spacer {}
