/*
 * Supplies Android's Parcelable machinery with ExerciseParcelable objects and arrays; the two
 * interface overrides just delegate to the helper methods that build them.
 */
package com.fennenor.befit.unused_obsolete;

import android.os.Parcel;
import android.os.Parcelable;

// Creator that rebuilds ExerciseParcelable instances from a Parcel.
final class ExerciseParcelableCreator implements Parcelable.Creator<ExerciseParcelable> {
    public ExerciseParcelable createExercise(Parcel source) {
        // The ExerciseParcelable constructor does all reading from the Parcel.
        return new ExerciseParcelable(source);
    }


    public ExerciseParcelable[] newExerciseArray(int size) {
        // Every slot of the new array starts null.
        return new ExerciseParcelable[size];
    }

    @Override
    public ExerciseParcelable createFromParcel(Parcel source) {
        return createExercise(source);
    }

    @Override
    public ExerciseParcelable[] newArray(int size) {
        return newExerciseArray(size);
    }
}
