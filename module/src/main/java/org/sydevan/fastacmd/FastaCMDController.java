package org.sydevan.fastacmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;

public class FastaCMDController {

    /**
     * Splits the tags over cpuCount fastacmd runs, executes them in parallel and
     * retries once for any tags missing from the combined result.
     */
    public static DatabaseEntriesOverview runFastaCMDOnXCPUs(List<String> databaseTags, String database, Integer cpuCount) throws IOException,Exception {
        // Integer division, so the remainder goes to the last run: 10 tags on 3 CPUs gives runs of
        // 3, 3 and 4 tags. A cpuCount of zero throws ArithmeticException.
        Integer tagSizeForOneFastacmdSearch = databaseTags.size() / cpuCount;
        int tagIndexToStart = 0;
        int lastTag = 0;
        ArrayList<FastaCMDTool> tools = new ArrayList<FastaCMDTool>();
        HashMap<String,Integer> tagTest = new HashMap<String,Integer>();
        // Builds cpuCount - 1 runs of equal size here; the last run takes whatever is left.
        for (int i = 0; i < cpuCount - 1; i++) {
            ArrayList<String> tagsForOneRun = new ArrayList<String>();
            for (int j = tagIndexToStart; j < tagSizeForOneFastacmdSearch + tagIndexToStart; j++) {
                tagsForOneRun.add(databaseTags.get(j));
                if(tagTest.containsKey(databaseTags.get(j)))
                {
                    System.out.println("Tag already in use " + j);
                }
                else
                {
                    tagTest.put(databaseTags.get(j), 1);
                }
                lastTag = j;
            }
            // When a run is empty, lastTag keeps its old value, so the next run starts again from
            // there.
            tagIndexToStart = lastTag + 1;
            FastaCMDTool tool = new FastaCMDTool(database, tagsForOneRun);
            tools.add(tool);
        }
        ArrayList<String> lastTags = new ArrayList<String>();
        // The last run gets every tag from tagIndexToStart to the end, so each tag lands in some
        // run.
        for (int i = tagIndexToStart; i < databaseTags.size(); i++) {
            lastTags.add(databaseTags.get(i));
            if(!tagTest.containsKey(databaseTags.get(i)))
                {
                    tagTest.put(databaseTags.get(i), 1);
                }
        }
        for (String tag : databaseTags) {
            if(!tagTest.containsKey(tag))
            {
                System.out.println("no tag for "+tag);
                System.out.println("in "+databaseTags.indexOf(tag));
            }
            
        }
        FastaCMDTool tool = new FastaCMDTool(database, lastTags);
        tools.add(tool);
        ProgressHandle handle = null;
        // A progress bar is shown only when the work is split over more than one tool.
        if(tools.size() > 1)
        {
            handle = ProgressHandleFactory.createHandle("Running fastacmd");
            handle.start(cpuCount);
        }
        
        
        ExecutorService ex = Executors.newFixedThreadPool(cpuCount);
        // Blocks until every tool has finished; a tool that threw makes fut.get() throw in turn.
        List<Future<Boolean>> result = ex.invokeAll(tools);
        ex.shutdown();
        int j = 0;
        ArrayList<DatabaseEntriesOverview> entries = new ArrayList<DatabaseEntriesOverview>();
        // j counts only futures that returned true, and tools.get(j) assumes the results come in
        // the same order as the tools. A false result would shift that index.
        for (Future fut : result) {
            Boolean futureDone = (Boolean) fut.get();
            if (futureDone) {
                if(handle != null)
                {
                    handle.progress(j);
                }
                
                entries.add(tools.get(j).getDatabaseEntries());
                j++;

            }
        }
        if(handle != null)
        {
            handle.finish();
        }
        
        // Tags that appear in more than one run keep the entry from the later run.
        DatabaseEntriesOverview entriesAfterFirstRun = stitchEntriesTogether(entries);
        
        HashMap<String,Integer> entryTestAfter = new HashMap<String, Integer>();
        // Keys come from a map, so they are unique and the count never goes above one.
        for (Map.Entry<String,Integer> entry : entriesAfterFirstRun.getDatabaseTagToLength().entrySet()) {
            String tag = entry.getKey();
            int count = entryTestAfter.containsKey(tag) ? entryTestAfter.get(tag)+1 : 1;
            if(count > 1)
            {
                System.out.println("FastaCMDController double entry " + tag);
            }
            entryTestAfter.put(tag, count);
        }
        
        ArrayList<String> databaseTagsNotFound = new ArrayList<String>();
        for (String tagToFind : databaseTags) {
            if(!entryTestAfter.containsKey(tagToFind))
            {
                databaseTagsNotFound.add(tagToFind);
            }
        }
        // A single retry runs on the calling thread, and only for the tags that are missing. If it
        // is still incomplete, the result is returned as it stands.
        if(!databaseTagsNotFound.isEmpty())
        {
          System.out.println("last run with "+databaseTagsNotFound.size());  
          FastaCMDTool lastRun = new FastaCMDTool(database, databaseTagsNotFound);
          ArrayList<DatabaseEntriesOverview> stitch = new ArrayList<DatabaseEntriesOverview>();
          if(lastRun.call())
          {
              DatabaseEntriesOverview lastDatabaseEntries = lastRun.getDatabaseEntries();
              System.out.println("got the rest "+lastDatabaseEntries.getDatabaseTagToDescription().size());
              stitch.addAll(Arrays.asList(entriesAfterFirstRun));
              stitch.addAll(Arrays.asList(lastDatabaseEntries));
              return stitchEntriesTogether(stitch);
          }
        }
        
        return entriesAfterFirstRun;
    }

    /**
     * Combines all DatabaseEntriesOverview in the databaseEntries array list to one overview
     * @param databaseEntries an ArrayList of DatabaseEntriesOverview which get combined to one.
     * @return returns a DatabaseEntriesOverview containing all the entries from the ArrayList
     */
    private static DatabaseEntriesOverview stitchEntriesTogether(ArrayList<DatabaseEntriesOverview> databaseEntries) {
        DatabaseEntriesOverview allEntries = new DatabaseEntriesOverview();
        
        for (DatabaseEntriesOverview databaseEntrys : databaseEntries) {
            allEntries.addToAllEntries(databaseEntrys);
        }
        return allEntries;
    }
}
