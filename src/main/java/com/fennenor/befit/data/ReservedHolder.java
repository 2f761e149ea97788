/*
 * Package-private class with no members and no behavior.
 */
package com.fennenor.befit.data;

class ReservedHolder {
}
