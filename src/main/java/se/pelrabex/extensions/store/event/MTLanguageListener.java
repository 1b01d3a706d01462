/*
 * Told when a language is added, edited or removed, and when the current language changes from one
 * to another.
 */
package se.pelrabex.extensions.store.event;

import se.pelrabex.extensions.store.MTLanguage;

public interface MTLanguageListener {

  void languageAdded(MTLanguage language);

  void languageEdited(MTLanguage language);

  void languageRemoved(MTLanguage language);

  void languageChanged(MTLanguage oldLanguage, MTLanguage newLanguage);
}
