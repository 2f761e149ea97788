/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package android.support.v7.d;

public class a {

}
