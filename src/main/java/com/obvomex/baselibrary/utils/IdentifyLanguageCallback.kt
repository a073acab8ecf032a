package com.obvomex.baselibrary.utils

class IdentifyLanguageCallback(private val identity: (Pair<Boolean, String>) -> Unit) : (String) -> Unit {

    override fun invoke(result: String) {
        // "und" means the language could not be identified
        if (result == "und") {
            // An empty code goes with false, so callers should check the flag first.
            identity(Pair(false, ""))
        } else {
            identity(Pair(true, result))
        }
    }
}
