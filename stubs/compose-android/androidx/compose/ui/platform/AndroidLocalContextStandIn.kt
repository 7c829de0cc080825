// Stand-in for Android Compose's LocalContext, which Compose desktop (used here in place of
// Android's Compose artifacts) does not have. A host provides it with
// CompositionLocalProvider(LocalContext provides context).
@file:JvmName("AndroidLocalContextStandIn")

package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext: ProvidableCompositionLocal<Context> =
    staticCompositionLocalOf { error("CompositionLocal LocalContext not present") }
