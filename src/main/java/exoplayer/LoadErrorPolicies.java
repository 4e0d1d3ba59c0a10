/*
 * setRetryDelay takes a policy and a delay but changes nothing.
 */
package exoplayer;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class LoadErrorPolicies {

  public static void setRetryDelay(LoadErrorHandlingPolicy policy, long retryDelay) {
  }
  
}
