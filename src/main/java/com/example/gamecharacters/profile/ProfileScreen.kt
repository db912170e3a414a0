/*
 * Shows a profile screen where the player edits a name and saves it, then posts a notification
 * saying the name changed. ProfileScreen holds the saved name and hands it to ProfileContent,
 * which keeps its own editable copy and calls back with it on Save. The callback stores the name
 * and calls sendNotification, which builds the notification through createNotification and the
 * channel helper. While the content is shown, it logs a screen view, tags crash reports, runs
 * performance traces and logs the messaging token.
 */
package com.example.gamecharacters.profile

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.gamecharacters.ui.ThronesTheme
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.FirebasePerformance

@Composable
fun ProfileScreen() {
  val context = LocalContext.current
  // Starts as "Player"; writing it recomposes the header Text in ProfileContent.
  val name = remember { mutableStateOf("Player") }
  Surface(
    modifier = Modifier.fillMaxSize(),
    color = MaterialTheme.colorScheme.background) {
    ProfileContent(name = name.value) {
      name.value = it
      // Reads name.value right after the assignment, so the notification carries the text just
      // saved.
      sendNotification(context, name.value)
    }
  }
}

@Composable
fun ProfileContent(name: String, onSaveClicked: (String) -> Unit) {
  val context = LocalContext.current
  // Seeded from name only on first composition; later changes to the name parameter don't reset
  // it, so the field keeps what the user typed.
  val nameState = remember { mutableStateOf(name) }
  // Remembered so the same trace object is started in the effect and stopped from the Done action,
  // spanning the time until the user confirms the name.
  val nameTrace = remember {
    FirebasePerformance.getInstance()
      .newTrace("name_entry_trace")
  }
  // Keyed on Unit, so the body runs once when the content enters composition, and onDispose runs
  // when it leaves.
  DisposableEffect(Unit) {
    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
      param(FirebaseAnalytics.Param.SCREEN_NAME, "Profile")
      param(FirebaseAnalytics.Param.SCREEN_CLASS, "ProfileScreen")
    }
    val trace = FirebasePerformance.getInstance()
      .newTrace("profile_screen_trace")
    trace.start()
    nameTrace.start()
    FirebaseCrashlytics.getInstance().setCustomKey(
      "screen", "profile"
    )
    // The token arrives asynchronously; on failure the exception is logged and the listener
    // returns before reading result.
    FirebaseMessaging.getInstance().token.addOnCompleteListener {
      if (!it.isSuccessful) {
        Log.d("FCM", "Fetching FCM registration token failed", it.exception)
        return@addOnCompleteListener
      }
      Log.d("FCM", it.result, it.exception)
    }
    // Only the screen trace is stopped here; nameTrace is stopped by the Done action.
    onDispose { trace.stop() }
  }
  Column(
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
    modifier = Modifier
      .fillMaxSize()
      .padding(16.dp)
  ) {
    Icon(
      Icons.Default.Person,
      contentDescription = null,
      modifier = Modifier.size(100.dp)
    )
    Spacer(Modifier.height(16.dp))
    Text(
      text = name,
      style = MaterialTheme.typography.headlineSmall
    )
    Spacer(Modifier.height(16.dp))
    OutlinedTextField(
      value = nameState.value,
      onValueChange = { nameState.value = it },
      modifier = Modifier.fillMaxWidth(),
      label = { Text("Name") },
      keyboardOptions = KeyboardOptions.Default.copy(
        imeAction = ImeAction.Done
      ),
      keyboardActions = KeyboardActions(onDone = {
        FirebaseAnalytics.getInstance(context).logEvent("name_entered") {
          // Sends the field's current text, which can differ from the saved name shown in the
          // header.
          param("name", nameState.value)
        }
        nameTrace.stop()
      }),
      singleLine = true
    )
    Spacer(Modifier.height(16.dp))
    Button(
      onClick = {
        FirebaseAnalytics.getInstance(context).logEvent("save_clicked") {
          // Logged before the callback, with the same field text that is then passed to
          // onSaveClicked.
          param("name", nameState.value)
        }
        onSaveClicked(nameState.value)
      },
      modifier = Modifier
        .fillMaxWidth()
        .height(48.dp)
    ) {
      Text("Save")
    }
  }
}

@SuppressLint("ServiceCast")
internal fun sendNotification(context: Context, name: String) {
  val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  // A fixed id means each save replaces the previous profile notification instead of adding
  // another.
  val notificationId = 1
  val notification = createNotification(context, name)
  notificationManager.notify(notificationId, notification)
}

private fun createNotification(context: Context, name: String): Notification {
  val channelId = "profile_channel"
  val notificationManager = context
    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  // Channels exist only from API 26, and the helper requires that level, hence the guard.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    notificationManager.createNotificationChannelIfNotExists(
      channelId,
      "Profile"
    )
  }
  // setAutoCancel removes the notification when the user taps it.
  val notificationBuilder = Notification.Builder(
    context,
    channelId
  )
    .setSmallIcon(R.drawable.profile)
    .setContentTitle("Profile updated")
    .setContentText("Your name was changed to $name.")
    .setAutoCancel(true)
  return notificationBuilder.build()
}

/**
 * Creates a new notification channel
 *
 * @receiver NotificationManager
 * @param channelId Any String that is unique in your application
 * @param channelName The user visible notification channel name
 * @param importance (Optional) The importance of your notification channel
 */
@RequiresApi(Build.VERSION_CODES.O)
fun NotificationManager.createNotificationChannelIfNotExists(
  channelId: String,
  channelName: String,
  importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
) {
  // A null result means no channel has this id yet; an existing channel is left as it is rather
  // than recreated.
  val notificationChannel = getNotificationChannel(channelId)
  if (notificationChannel == null) {
    createNotificationChannel(
      NotificationChannel(channelId, channelName, importance)
    )
  }
}

/**
 * Renders the full screen inside the app theme for the preview.
 */
@Preview(showBackground = true)
@Composable
fun ProfileScreenPreview() {
  ThronesTheme {
    ProfileScreen()
  }
}
