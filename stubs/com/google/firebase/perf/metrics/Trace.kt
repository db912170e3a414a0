// Stand-in for a Firebase Performance trace: its start and stop go to Logcat.
package com.google.firebase.perf.metrics

import android.util.Log

class Trace(private val name: String) {
  fun start() {
    Log.i("FirebasePerformance", "$name started")
  }

  /**
   * Unstarted stops log; real ignores.
   */
  fun stop() {
    Log.i("FirebasePerformance", "$name stopped")
  }
}
