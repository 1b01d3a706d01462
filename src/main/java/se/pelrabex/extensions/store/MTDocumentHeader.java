/*
 * A document's UUID and title; expand loads the full document and may throw IOException.
 */
package se.pelrabex.extensions.store;

import java.io.IOException;

public interface MTDocumentHeader {

  String getUUID();

  String getTitle();

  MTDocument expand() throws IOException;
}
