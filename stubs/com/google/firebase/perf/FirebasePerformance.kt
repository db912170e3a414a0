// Stand-in for Firebase Performance Monitoring, a cloud service not to be had here.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance {
  fun newTrace(name: String) = Trace(name)

  companion object {
    // Not a singleton here.
    fun getInstance() = FirebasePerformance()
  }
}
