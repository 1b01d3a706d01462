package se.pelrabex.mt.osgi;
// SKELETON
import galvovan.gui.MainFrame;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.extensions.ui.ShellFrame;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.Margin;
import se.pelrabex.mt.shell.DefaultShellActions;
public class ShellImpl implements Shell {
  public ShellImpl(boolean readOnly, ResourceBundle bundle) {
  }
  public void setShellFrame(ShellFrame frame) {
  }
  @Override
  public ShellFrame getShellFrame() {
    return null;
  }
  public void setBusy(boolean busy) {
  }
  public void setGrid(Grid grid) {
  }
  public void setMargin(Margin margin) {
  }
  public DefaultShellActions getShellActions() {
    return null;
  }
  public void initModeling(MainFrame frame) {
  }
  public void setupMenuBar(MainFrame frame, boolean switching, boolean singleWorkspace) {
  }
  @Override
  public void open(MTModelHeader model) {
  }
  public CompletableFuture<Void> openModels(List<MTModelHeader> models) {
    return null;
  }
  @Override
  public void edit(MTSymbolHeader symbol, int row, int column, String find) {
  }
}
