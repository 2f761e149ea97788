/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fennenor.befit.data;

class Placeholder {}
