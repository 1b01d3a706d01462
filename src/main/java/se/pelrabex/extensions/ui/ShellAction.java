/*
 * A named action, shown as a File menu item by the shell.
 */
package se.pelrabex.extensions.ui;

public interface ShellAction {

  void run();

  String getName();
}
