package com.fennenor.befit.activities;

//-----------------------------------------------------------
// Placeholder
//-----------------------------------------------------------

class Placeholder
{
}
