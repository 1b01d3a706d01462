/*
 * Checked failure of a catalog read or plug-in operation, keeping its cause.
 */
package se.pelrabex.extender.update;

public class ExtensionManagerException extends Exception {

    public ExtensionManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
