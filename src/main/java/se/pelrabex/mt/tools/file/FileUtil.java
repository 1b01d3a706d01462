package se.pelrabex.mt.tools.file;

import java.io.*;
import java.nio.file.*;

public class FileUtil {
  /** Writes the stream to the file and closes the stream. */
  public static void copy(InputStream in, File target) throws IOException {
    try (in) {
      Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
