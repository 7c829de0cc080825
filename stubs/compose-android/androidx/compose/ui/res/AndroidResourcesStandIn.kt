// Stand-in for Android Compose's stringResource(Int) and painterResource(Int), which Compose
// desktop does not have: they read the aapt-built resources through LocalContext.
@file:JvmName("AndroidResourcesStandIn")

package androidx.compose.ui.res

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalContext

@Composable
@ReadOnlyComposable
fun stringResource(@StringRes id: Int): String = LocalContext.current.getString(id)

@Composable
fun painterResource(@DrawableRes id: Int): Painter {
    val context = LocalContext.current
    val bitmap = remember(context, id) {
        // Decodes only encoded bitmap bytes with Skia, unlike Android's painterResource, which
        // also loads vector drawables.
        val bytes = context.resources.openRawResource(id).use { it.readBytes() }
        org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
    }
    return remember(bitmap) { BitmapPainter(bitmap) }
}
