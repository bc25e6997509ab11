package org.sydevan.basicInformation;

import org.sydevan.metransProjectApi.MetransProject;

/**
 * Interface defining the necessary methods for result node.
 */
public interface ResultNode {
  /**
   * Display name of the result node.
   */
  public String getName();
  /**
   * Returns the object that other components look up for this node.
   */
  public Object getLookup();
  public void setProject(MetransProject project);
}
