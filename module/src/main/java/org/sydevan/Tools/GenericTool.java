/*
 * Shared tool state: id, name, run flag and read count.
 */
package org.sydevan.Tools;

public class GenericTool {
    protected int tool_id;
    protected String tool_name;
    protected boolean tool_run;
    protected int read_count;

}
