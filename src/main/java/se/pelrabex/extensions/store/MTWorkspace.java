package se.pelrabex.extensions.store;

import java.io.IOException;
import java.util.List;

public interface MTWorkspace {

  /**
   * ShellImpl compares this ID to keep the current workspace out of the switch menu.
   */
  int getID();

  int getRepositoryID();

  String getTitle();

  MTIterator<MTModelHeader> findModelHeadersByUUID(List<String> uuids) throws IOException;

  /** @return the model, symbol and document headers of this workspace. */
  List<Object> getItems() throws IOException;
}
