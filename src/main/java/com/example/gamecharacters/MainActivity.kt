/*
 * Launches the app: onCreate sets the Compose content to ProfileScreen wrapped in ThronesTheme,
 * which gives it Material 3 defaults.
 */
package com.example.gamecharacters

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.gamecharacters.profile.ProfileScreen
import com.example.gamecharacters.ui.ThronesTheme

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      ThronesTheme {
        ProfileScreen()
      }
    }
  }
}
