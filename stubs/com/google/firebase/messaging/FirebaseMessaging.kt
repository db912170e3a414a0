// Stand-in for Firebase Cloud Messaging, a cloud service not to be had here: the registration
// token is made once a process, on this device.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging {
  /**
   * Already completed; real tokens may arrive later.
   */
  val token: Task<String> = Tasks.forResult(TOKEN)

  companion object {
    private val TOKEN = UUID.randomUUID().toString()

    fun getInstance() = FirebaseMessaging()
  }
}
