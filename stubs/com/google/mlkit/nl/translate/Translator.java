// Stand-in for ML Kit's Translator (translate is not served here): an on-device translator for one
// language pair. Here it has no model: the text comes back unchanged, see Translation.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

import java.io.Closeable;

public interface Translator extends Closeable {
   Task<Void> downloadModelIfNeeded(DownloadConditions conditions);

   Task<String> translate(String input);

   @Override
   void close();
}
