// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

public class TranslateRemoteModel extends RemoteModel {
  private final String language;

  private TranslateRemoteModel(String language) { this.language = language; }

  public String getLanguage() { return language; }

  @Override public String getModelName() { return "translate_" + language; }

  public static class Builder {
    private final String language;
    public Builder(String language) { this.language = language; }
    public TranslateRemoteModel build() { return new TranslateRemoteModel(language); }
  }
}
