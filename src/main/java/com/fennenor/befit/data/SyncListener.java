/*
 * Callback that receives the loaded PhaseList; SyncService implements it and treats null as a
 * failed load.
 */
package com.fennenor.befit.data;

public interface SyncListener {
    public void onDataLoaded(PhaseList loadedData);
}
