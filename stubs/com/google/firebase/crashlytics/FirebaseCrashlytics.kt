// Stand-in for Firebase Crashlytics, a cloud service not to be had here: custom keys go to Logcat.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics {
  fun setCustomKey(key: String, value: String) {
    Log.i("FirebaseCrashlytics", "$key=$value")
  }

  companion object {
    /**
     * Not a singleton, unlike Crashlytics.
     */
    fun getInstance() = FirebaseCrashlytics()
  }
}
