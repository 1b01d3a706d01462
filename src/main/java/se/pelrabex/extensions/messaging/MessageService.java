/*
 * A service that can be disposed; dispose is its only method.
 */
package se.pelrabex.extensions.messaging;

public interface MessageService {

  void dispose();
}
