/*
 * Stateless shared TextOutput. Cue groups go to a static handler on DownloadHelper, while list
 * callbacks go through CueListDispatcher with this instance as the target.
 */
package app.download2;

import app.text.CueListDispatcher;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.List;

/** Forwards {@link CueGroup CueGroups} to {@link DownloadHelper#e(CueGroup)}. */
public final class CueForwarder implements TextOutput {

  public static final CueForwarder INSTANCE = new CueForwarder();

  private CueForwarder() {}

  @Override
  public void onCues(CueGroup cueGroup) {
    DownloadHelper.e(cueGroup);
  }

  @Override
  public void onCues(List list) {
    CueListDispatcher.dispatch(this, list);
  }
}
