// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LanguageIdentifier {
  public Task<String> identifyLanguage(String text) { return Tasks.forResult("und"); }
}
