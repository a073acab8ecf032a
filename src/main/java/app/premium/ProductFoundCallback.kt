package app.premium

/** Receives a product found on Play: its title, formatted price (null without a one-time offer) and type ("inapp"/"subs"). */
typealias ProductFoundCallback = (String, String?, String) -> Unit
