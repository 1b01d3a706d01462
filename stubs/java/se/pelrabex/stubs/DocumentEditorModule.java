/* Stand-in for the document-editor module: edits a document's text, or shows a symbol's title, in a plain text page. */
package se.pelrabex.stubs;

import java.awt.Component;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Element;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTDocument;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.editors.EditSupport;
import se.pelrabex.extensions.ui.editors.Editor;
import se.pelrabex.extensions.ui.editors.EditorFactory;

public class DocumentEditorModule implements BundleActivator, EditorFactory, Editor {

  @Override
  public void start(BundleContext context) {
    context.registerService(EditorFactory.class, this, null);
  }

  @Override
  public void stop(BundleContext context) {
  }

  record Support(Object getItem) implements EditSupport {
    @Override
    public boolean isSupporting() {
      return getItem instanceof MTDocument || getItem instanceof MTSymbolHeader;
    }
  }

  @Override
  public EditSupport getSupport(Object item, String find) {
    return new Support(item);
  }

  @Override
  public Editor getEditor(EditSupport support) {
    return this;
  }

  @Override
  public void startEdit(EditSupport support, int row, int column) {
    MTDocument document = support.getItem() instanceof MTDocument item ? item : null;
    String title = document != null ? document.getTitle() : ((MTSymbolHeader) support.getItem()).getTitle();
    String text = document != null ? document.getText() : title;
    JTextArea area = new JTextArea(text);
    Element line = area.getDocument().getDefaultRootElement().getElement(row);
    area.setCaretPosition(Math.min(line.getStartOffset() + column, line.getEndOffset() - 1));
    JScrollPane component = new JScrollPane(area);
    ExtensionFramework.getService(Binder.class).openPage(new Page() {
      @Override
      public String getTitle() {
        return title;
      }

      @Override
      public Component getComponent() {
        return component;
      }

      @Override
      public void close(boolean saveChanges) {
        if (saveChanges && document != null && !area.getText().equals(text)) {
          document.setText(area.getText());
        }
      }
    });
  }
}
