package se.pelrabex.extensions.store.connection;

/** The connection to the open repository. Properties are stored on the server per user. */
public interface RepositoryConnection {

  String getStringProperty(String key);

  void setStringProperty(String key, String value);

  /**
   * Only records the ID; updateWorkspace then makes it current.
   */
  void setWorkspaceID(int id);

  /** Makes the workspace set by {@link #setWorkspaceID(int)} the current one. */
  void updateWorkspace();
}
