// Stand-in for Google ML Kit (not served on the registries this project reaches): on-device models
// can't be had here, so models "download" at once, a translator returns its input unchanged once its
// model is downloaded (and fails before), and language identification answers "und" (undetermined).
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteModelManager {
  private static final RemoteModelManager INSTANCE = new RemoteModelManager();
  private final Set<String> downloaded = ConcurrentHashMap.newKeySet();

  public static RemoteModelManager getInstance() { return INSTANCE; }

  public Task<Void> download(RemoteModel model, DownloadConditions conditions) {
    downloaded.add(model.getModelName());
    return Tasks.forResult(null);
  }

  public Task<Boolean> isModelDownloaded(RemoteModel model) {
    return Tasks.forResult(downloaded.contains(model.getModelName()));
  }

  public Task<Void> deleteDownloadedModel(RemoteModel model) {
    downloaded.remove(model.getModelName());
    return Tasks.forResult(null);
  }
}
