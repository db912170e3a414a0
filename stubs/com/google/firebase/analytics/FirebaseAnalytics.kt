// Stand-in for Firebase Analytics, a cloud service not to be had here: each event goes to Logcat.
package com.google.firebase.analytics

import android.content.Context
import android.util.Log

class FirebaseAnalytics {
  object Event {
    const val SCREEN_VIEW = "screen_view"
  }

  object Param {
    const val SCREEN_NAME = "screen_name"
    const val SCREEN_CLASS = "screen_class"
  }

  companion object {
    fun getInstance(context: Context) = FirebaseAnalytics()
  }
}

class ParametersBuilder {
  val params = mutableMapOf<String, String>()

  /**
   * Only String values here; the real builder also takes numbers and bundles.
   */
  fun param(key: String, value: String) {
    params[key] = value
  }
}

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
  Log.i("FirebaseAnalytics", "$name ${ParametersBuilder().apply(block).params}")
}
