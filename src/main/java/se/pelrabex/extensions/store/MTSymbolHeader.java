/*
 * Identifies a symbol by UUID and title; the shell's edit takes one.
 */
package se.pelrabex.extensions.store;

public interface MTSymbolHeader {

  String getUUID();

  String getTitle();
}
