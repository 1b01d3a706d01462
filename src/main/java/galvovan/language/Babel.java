package galvovan.language;
// SKELETON
import java.util.ResourceBundle;
public class Babel {
  public static Babel getInstance() {
    return null;
  }
  public ResourceBundle getLanguageBundle() {
    return null;
  }
  public void setDefaultLocale() {
  }
}
