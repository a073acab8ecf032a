package app.homescreen

/** Where the media file names of parsed sections are resolved from. */
enum class SourceType { HOME_SCREEN, CUSTOM_CMS }
