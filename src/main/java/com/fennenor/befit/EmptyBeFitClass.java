/*
 * Declares a package-private class with no members, so it holds no behaviour.
 */
package com.fennenor.befit;

class EmptyBeFitClass {


}
