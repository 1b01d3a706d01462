/*
 * A tab's title and component; close takes whether to save changes.
 */
package se.pelrabex.extensions.ui;

import java.awt.Component;

public interface Page {

  String getTitle();

  Component getComponent();

  void close(boolean saveChanges);
}
