// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
  final String source, target;

  private TranslatorOptions(String source, String target) { this.source = source; this.target = target; }

  public static class Builder {
    private String source = TranslateLanguage.ENGLISH, target = TranslateLanguage.ENGLISH;
    public Builder setSourceLanguage(String language) { source = language; return this; }
    public Builder setTargetLanguage(String language) { target = language; return this; }
    public TranslatorOptions build() { return new TranslatorOptions(source, target); }
  }
}
