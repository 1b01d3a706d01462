package se.pelrabex.extensions.ui;

import java.util.List;

/**
 * findAllPages lists pages in tab order in BinderImpl.
 */
public interface Binder {

  void openPage(Page page);

  /** Opens a page without a close button at the given index. */
  void openAttachedPage(Page page, int index);

  List<Page> findAllPages();
}
