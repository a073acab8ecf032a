/*
 * Holds one shared composable lambda that draws the search drawable as a fixed 15 dp icon.
 */
package com.obvomex.baselibrary.posts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.R

object ComposableSingletonsAMSFilterComposeViewKt {
    /**
     * Kept in an object, so every caller reuses this same lambda instance.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = "",
            modifier = Modifier.size(15.dp)
        )
    }
}
