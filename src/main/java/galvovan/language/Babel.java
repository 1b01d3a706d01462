/*
 * Supplies the language.Bundle texts for the JVM default locale and sets that locale from the
 * language property. setDefaultLocale must therefore run after the properties are loaded and
 * before texts are fetched.
 */
package galvovan.language;

import galvovan.ApplicationProperties;
import java.util.Locale;
import java.util.ResourceBundle;

public class Babel {
  private static final Babel instance = new Babel();

  public static Babel getInstance() {
    return instance;
  }

  public ResourceBundle getLanguageBundle() {
    return ResourceBundle.getBundle("language.Bundle");
  }

  /** From the "language" property, a language tag. */
  public void setDefaultLocale() {
    String language = ApplicationProperties.getProperty("language", null);
    if (language != null) {
      // A tag such as sv-SE gives Swedish for Sweden; an absent property leaves the JVM default.
      Locale.setDefault(Locale.forLanguageTag(language));
    }
  }
}
