package galvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 4: USB mode in this JVM; the Web Start path and a bad port as a user starts them. */
public class LaunchTest {
  static File app = new File(System.getProperty("user.dir"));

  @BeforeClass
  public static void start() {
    Main.main(new String[]{"--usb"});
  }

  static Process launch(File dir, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-Duser.home=" + dir));
    cmd.addAll(Arrays.asList(args));
    return new ProcessBuilder(cmd).directory(dir).inheritIO().start();
  }

  @Test
  public void usbMode() {
    assertTrue(Application.isUSBMode());
    assertEquals(app.getPath(), System.getProperty("user.home"));
    assertTrue(new File(app, ".2conciliate/5.0/local/logs/mt.log").isFile());
    assertTrue(new File(app, ".2conciliate/bundlecache").isDirectory());
    assertTrue(new File(app, ".2conciliate/felix-config").isDirectory());
    assertTrue(ApplicationProfileDudemeister.instance().isInternationalFont());
  }

  @Test
  public void webStart() throws Exception {
    File home = Files.createTempDirectory("webstart").toFile();
    Process p = launch(home, "-Djavawebstart.version=1", "-jar", new File(app, "mt.jar").getPath());
    File local = new File(home, ".2conciliate/5.0/local");
    try {
      for (int i = 0; i < 600 && !(new File(local, "logs/mt.log").isFile()
        && Files.readString(new File(local, "logs/mt.log").toPath()).contains("Connection factory found")); i++) {
        Thread.sleep(100);
      }
      assertEquals(22, new File(local, "modules").list().length);
      assertTrue(Files.readString(new File(local, "logs/mt.log").toPath()).contains("Connection factory found"));
    } finally {
      p.destroy();
    }
  }

  @Test
  public void portNotANumber() throws Exception {
    Process p = launch(app, "-jar", "mt.jar", "--remote", "--host", "localhost", "--port", "x");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(1, p.exitValue());
  }
}
