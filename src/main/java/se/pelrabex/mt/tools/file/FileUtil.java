package se.pelrabex.mt.tools.file;
// SKELETON
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
public class FileUtil {
  public static void copy(InputStream in, File target) throws IOException {
  }
}
