package se.pelrabex.extensions.store.connection;

import java.io.IOException;

/**
 * Each call creates a new connection to the given server.
 */
public interface MTConnectionFactory {

  /** @throws IOException on a refused log-in or an unreachable server. */
  MTConnection createConnection(Server server) throws IOException;
}
