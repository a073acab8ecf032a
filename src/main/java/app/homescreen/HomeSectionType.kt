package app.homescreen

/** Kind of list a home screen section opens in full. */
enum class HomeSectionType { PAGES, CATEGORIES, TAGS, POSTS }
