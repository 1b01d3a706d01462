package se.pelrabex.extensions.store;

import java.io.IOException;
import java.util.List;
import se.pelrabex.extensions.store.connection.MTConnection;
import se.pelrabex.extensions.store.connection.RepositoryConnection;
import se.pelrabex.extensions.store.event.MTLanguageListener;

public interface MTStore {

  /** Logs in over the connection and reads the repositories. */
  void open(MTConnection connection) throws IOException;

  List<MTRepository> getRepositories();

  /**
   * Opens one of the repositories getRepositories lists; can fail with IOException.
   */
  void openRepository(MTRepository repository) throws IOException;

  MTConnection getConnection();

  /** @return the connection of the open repository, or null when none is open. */
  RepositoryConnection getRepositoryConnection();

  MTUser getCurrentUser();

  /**
   * ShellImpl's workspace menu reads both current repository and current workspace, so neither may
   * be null then.
   */
  MTRepository getCurrentRepository();

  MTWorkspace getCurrentWorkspace();

  List<MTLanguage> getLanguages();

  MTLanguage getCurrentLanguage();

  /**
   * Listeners hear a language switch through languageChanged, with old and new language.
   */
  void setCurrentLanguage(MTLanguage language);

  void addLanguageListener(MTLanguageListener listener);

  void removeLanguageListener(MTLanguageListener listener);
}
