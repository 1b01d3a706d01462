package se.pelrabex.mt.tools.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
  /** Writes the stream to the file and closes the stream. */
  public static void copy(InputStream in, File target) throws IOException {
    // The caller's stream is closed even when the copy fails. An existing target is overwritten.
    try (in) {
      Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
