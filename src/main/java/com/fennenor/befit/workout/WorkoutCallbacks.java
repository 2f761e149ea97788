/*
 * Interface with no methods; WorkoutData keeps a reference of this type.
 */
package com.fennenor.befit.workout;

public interface WorkoutCallbacks {
}
