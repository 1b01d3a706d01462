/*
 * Opens a DataSource for a given Server; failures surface as IOException.
 */
package se.pelrabex.extensions.datasources;

import java.io.IOException;
import se.pelrabex.extensions.store.connection.Server;

public interface DataSourceFactory {

  DataSource createDataSource(Server server) throws IOException;
}
