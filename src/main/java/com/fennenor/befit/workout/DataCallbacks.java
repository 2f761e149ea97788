/*
 * Empty marker interface that WorkoutDataFragment requires its host activity to implement.
 */
package com.fennenor.befit.workout;

public interface DataCallbacks {

}
