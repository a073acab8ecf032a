// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.nl.languageid;

public class LanguageIdentificationOptions {
  public static class Builder {
    public Builder setConfidenceThreshold(float threshold) { return this; }
    public LanguageIdentificationOptions build() { return new LanguageIdentificationOptions(); }
  }
}
