/*
 * Provides a command-line task type with no members of its own.
 */
package galvovan.cli;

public class ExportAllTask implements se.pelrabex.extensions.actions.CommandLineTask {
}
