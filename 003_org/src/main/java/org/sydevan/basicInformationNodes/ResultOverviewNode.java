package org.sydevan.basicInformationNodes;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * Defining the necessary methods for an result overview node.
 */
public interface ResultOverviewNode extends LookupListener{
  /**
   * Sets the project whose results this overview node shows.
   */
  public void setProject(MetransProject proj);
  public void setName(String text);
  /**
   * Called by the lookup when the observed content changes, as LookupListener requires.
   */
  public void resultChanged(LookupEvent event);
}
