package galvovan.cli;
// SKELETON
import se.pelrabex.extensions.actions.CommandLineTask;
public class ExportAllTask implements CommandLineTask {
}
