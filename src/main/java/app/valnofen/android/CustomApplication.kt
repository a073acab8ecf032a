/*
 * Declares the application class; all its behaviour comes from MainApplication.
 */
package app.valnofen.android

class CustomApplication : MainApplication()
