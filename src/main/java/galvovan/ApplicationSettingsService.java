/*
 * Provides an ApplicationSettings extension type with no members of its own.
 */
package galvovan;

public class ApplicationSettingsService implements se.pelrabex.extensions.configuration.ApplicationSettings {
}
