package com.obvomex.baselibrary.myapp

/** One app of the user's app list (names mirror the API's snake_case keys). */
class AMSAllAppValue {
    /**
     * All fields are null until filled. A row shows an empty name when app_name is null.
     */
    var id: String? = null
    var app_name: String? = null
    var client_id: String? = null
    var client_secret: String? = null
    var image: String? = null
    var website_technology: String? = null
}
