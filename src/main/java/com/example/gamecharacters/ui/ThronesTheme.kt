/*
 * Wraps content in MaterialTheme with Material 3 defaults only.
 */
package com.example.gamecharacters.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun ThronesTheme(content: @Composable () -> Unit) {
  MaterialTheme(content = content)
}
