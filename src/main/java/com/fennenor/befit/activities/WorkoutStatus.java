/*
 * Enum with three constants: PLAYED, PLAYING and WILL.
 */
package com.fennenor.befit.activities;

//-----------------------------------------------------------
// Workout Status
//-----------------------------------------------------------

enum WorkoutStatus {PLAYED,
	PLAYING,
	WILL};
