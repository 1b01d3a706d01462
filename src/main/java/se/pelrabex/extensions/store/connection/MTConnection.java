/*
 * An open connection that gives its DataSource; close ends it.
 */
package se.pelrabex.extensions.store.connection;

import se.pelrabex.extensions.datasources.DataSource;

public interface MTConnection {

  DataSource getDataSource();

  void close();
}
