/*
 * Drives MainActivity under Robolectric and checks the profile screen both through Compose nodes
 * and through its side effects. Analytics events and performance traces are read back from Logcat
 * with ShadowLog, since the Firebase stubs write them there under fixed tags, and notifications
 * come from the shadowed NotificationManager.
 */
package com.example.gamecharacters.profile

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import com.example.gamecharacters.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
  @get:Rule
  val rule = createAndroidComposeRule<MainActivity>()
  private val manager get() = rule.activity.getSystemService(NotificationManager::class.java)!!

  /**
   * Matches a whole message as the analytics stub formats it, the event name then the parameter
   * map, which keeps insertion order: setting screen_name then screen_class yields screen_view
   * {screen_name=Profile, screen_class=ProfileScreen}.
   */
  private fun logged(msg: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == msg }

  private fun traces() = ShadowLog.getLogsForTag("FirebasePerformance").map { it.msg }

  /**
   * Text replacement clears the field first, so typing Arya then Sansa leaves only Sansa.
   */
  private fun type(name: String) = rule.onNodeWithText("Name").performTextReplacement(name)

  private fun assertStartScreen() {
    rule.onAllNodesWithText("Player").assertCountEquals(2)
    rule.onNodeWithText("Name").assertExists()
    rule.onNodeWithText("Save").assertExists()
  }

  @Test
  fun startShowsProfileAndLogsIt() {
    assertStartScreen()
    assertTrue(logged("screen_view {screen_name=Profile, screen_class=ProfileScreen}"))
    // Only checks that something was logged under the FCM tag, so the random token from the
    // messaging stub never matters.
    assertTrue(ShadowLog.getLogsForTag("FCM").isNotEmpty())
  }

  @Test
  fun doneLogsTheNameWithoutSaving() {
    type("Arya")
    rule.onNodeWithText("Name").performImeAction()
    assertTrue(logged("name_entered {name=Arya}"))
    assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith("screen_view") })
    // Exact order: the screen trace starts, then the name-entry trace starts and stops while the
    // screen trace still runs.
    assertEquals(listOf("profile_screen_trace started", "name_entry_trace started", "name_entry_trace stopped"), traces())
    rule.onAllNodesWithText("Player").assertCountEquals(1)
    assertEquals(0, shadowOf(manager).size())
  }

  @Test
  fun saveShowsTheNameAndReplacesTheNotification() {
    type("Arya")
    rule.onNodeWithText("Save").performClick()
    type("Sansa")
    rule.onNodeWithText("Save").performClick()
    assertTrue(logged("save_clicked {name=Sansa}"))
    rule.onAllNodesWithText("Sansa").assertCountEquals(2)
    // Two saves leave a single notification and a single channel, so the second save must post
    // under the same id and reuse the channel.
    assertEquals(1, shadowOf(manager).size())
    assertEquals(1, manager.notificationChannels.size)
    val notification = shadowOf(manager).getNotification(1)
    assertEquals("profile_channel", notification.channelId)
    assertEquals(R.drawable.profile, notification.smallIcon.resId)
    assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags and Notification.FLAG_AUTO_CANCEL)
    assertEquals("Profile updated", shadowOf(notification).contentTitle)
    assertEquals("Your name was changed to Sansa.", shadowOf(notification).contentText)
  }

  @Test
  fun channelIsCreatedOnlyWhenMissing() {
    // Channel a exists beforehand, so the helper must leave its name and importance alone.
    manager.createNotificationChannel(NotificationChannel("a", "Old", NotificationManager.IMPORTANCE_LOW))
    manager.createNotificationChannelIfNotExists("a", "New")
    manager.createNotificationChannelIfNotExists("b", "B")
    assertEquals("Old", manager.getNotificationChannel("a").name)
    assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("a").importance)
    assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("b").importance)
  }

  @Test
  fun previewShowsTheStartScreen() {
    type("Arya")
    rule.onNodeWithText("Save").performClick()
    // setContent must run on the UI thread; swapping in the preview removes the first
    // ProfileScreen, whose screen trace must then log a stop.
    rule.runOnUiThread { rule.activity.setContent { ProfileScreenPreview() } }
    assertStartScreen()
    assertTrue("profile_screen_trace stopped" in traces())
  }
}
