package app.ui

/** Outcome of a forgot-password step as the screen shows it: success 1 or 0 and the server text. */
data class AuthoreResponse(val success: Int = 0, val message: String = "")
