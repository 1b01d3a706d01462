package galvovan;
// SKELETON
import se.pelrabex.extensions.configuration.ApplicationSettings;
public class ApplicationSettingsService implements ApplicationSettings {
}
