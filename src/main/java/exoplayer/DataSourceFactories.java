/*
 * Opens a new data source from an HTTP data source factory by calling its no-argument
 * createDataSource.
 */
package exoplayer;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class DataSourceFactories {

  public static DataSource createDataSource(HttpDataSource.Factory factory) {
    return factory.createDataSource();
  }

}
