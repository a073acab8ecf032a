package app.homescreen

/**
 * Kind of CMS content a screen, section or request is about. On a detail screen it tells a post
 * detail from a page detail.
 */
enum class PageType { POST, PAGE }
