/*
 * A repository with a numeric ID, a title and its workspaces.
 */
package se.pelrabex.extensions.store;

import java.util.List;

public interface MTRepository {

  int getID();

  String getTitle();

  List<MTWorkspace> getWorkspaces();
}
