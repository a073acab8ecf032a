// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import java.io.Closeable;

public class Translator implements Closeable {
  private final TranslatorOptions options;

  Translator(TranslatorOptions options) { this.options = options; }

  private TranslateRemoteModel model() { return new TranslateRemoteModel.Builder(options.target).build(); }

  public Task<Void> downloadModelIfNeeded() {
    return RemoteModelManager.getInstance().download(model(), new DownloadConditions.Builder().build());
  }

  /**
   * Gives text back untranslated; ML Kit translates it into the target language.
   */
  public Task<String> translate(String text) {
    boolean ready = options.source.equals(options.target)
        || RemoteModelManager.getInstance().isModelDownloaded(model()).getResult();
    return ready ? Tasks.forResult(text) : Tasks.forException(new IllegalStateException("Translation model not downloaded: " + options.target));
  }

  @Override public void close() {}
}
