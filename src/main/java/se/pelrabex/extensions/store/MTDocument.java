package se.pelrabex.extensions.store;

/**
 * The full content of a document, as MTDocumentHeader.expand returns it.
 */
public interface MTDocument {

  String getTitle();

  String getText();

  /** Sets the text and writes it back to the repository. */
  void setText(String text);
}
