package se.pelrabex.extensions.ui;

/** The window the shell currently works in. */
public interface ShellFrame {

  /**
   * ShellImpl.setBusy forwards here.
   */
  void setBusy(boolean busy);
}
