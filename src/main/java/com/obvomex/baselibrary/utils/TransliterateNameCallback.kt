/*
 * Passes the name unchanged to the callback; nothing here suspends.
 */
package com.obvomex.baselibrary.utils

internal suspend fun transliterateNameCallback(
    callback: (String) -> Unit,
    name: String
){
    callback.invoke(name)
}
