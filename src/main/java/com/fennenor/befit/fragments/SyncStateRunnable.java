package com.fennenor.befit.fragments;

/**
 * Posted to the drawer layout so syncState runs after state restoration. drawerToggle must already
 * be set.
 */
class SyncStateRunnable implements Runnable {
    final NavigationDrawer owner;

    SyncStateRunnable(NavigationDrawer navigationDrawer) {
      owner = navigationDrawer;
    }

    @Override
    public void run() {
      /*
       * Defer code dependent on restoration of previous instance state. NB: required for the
       * drawer indicator to show up!
       */
      owner.drawerToggle.syncState();
    }
  }
