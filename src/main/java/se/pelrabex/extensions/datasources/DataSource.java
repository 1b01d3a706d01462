package se.pelrabex.extensions.datasources;

import java.io.IOException;

/** Reads and writes the files of a server, by path relative to its root. */
public interface DataSource {

  byte[] read(String path) throws IOException;

  void write(String path, byte[] data) throws IOException;

  /**
   * Closing declares no IOException, unlike read and write.
   */
  void close();
}
