package menu

/** Where a home menu item opens: a slot of the bottom bar or of the More list. */
abstract class MenuTarget
