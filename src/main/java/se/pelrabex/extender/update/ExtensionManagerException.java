package se.pelrabex.extender.update;
// SKELETON
public class ExtensionManagerException extends Exception {

    public ExtensionManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
