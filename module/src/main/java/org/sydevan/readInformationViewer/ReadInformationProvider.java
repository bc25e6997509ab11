/*
 * Reads per-read GC values for a project's metatranscriptomes from files on disk and turns them
 * into chart series. getGCperReadLengthForEachRead makes one series for each metatranscriptome
 * that has a read file, with one point per read. getMeanGCperReadLength returns a new empty
 * collection without looking at the project.
 */
package org.sydevan.readInformationViewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.Lookup;

public class ReadInformationProvider {

    private Lookup lkp;
    
    public ReadInformationProvider(){
        
    }
    

    public XYSeriesCollection getGCperReadLengthForEachRead(MetransProject project) throws FileNotFoundException, IOException {
        XYSeriesCollection dataset = new XYSeriesCollection();
        ArrayList<Metatranscriptome> metatranscriptomes = project.getMetatranscriptomes();
        for (Metatranscriptome met : metatranscriptomes) {
            // The read file path is the directory, then reads, then the file name with every dot
            // turned into an underscore and seq.bin appended; a file name sample.fa becomes
            // reads/sample_faseq.bin.
            String dir_name = met.getFileName();
            dir_name = dir_name.replace(".", "_");
            File readFile = new File(met.getDirectory()
                    + System.getProperty("file.separator") + "reads" + System.getProperty("file.separator") + dir_name + "seq.bin");
            // Metatranscriptomes without this file are skipped with a message, so the result can
            // hold fewer series than there are metatranscriptomes, or none.
            if (readFile.exists()) {
                XYSeries gc_inf = new XYSeries(met.getDisplayName());
                BufferedReader fas = new BufferedReader(new FileReader(readFile));
                String line;
                while ((line = fas.readLine()) != null) {
                    // header lines carry tab-separated GC content and read length
                    if (line.startsWith(">")) {
                        String[] line_inf = line.split("\t");
                        // The third field becomes x and the second y, so a header >r1\t0.52\t150
                        // adds the point (150, 0.52), and reads of equal length each add their own
                        // point; a header with fewer than three fields or a non-numeric field
                        // throws an unchecked exception that ends the whole call.
                        gc_inf.add(Float.valueOf(line_inf[2].trim()).floatValue(), Float.valueOf(line_inf[1].trim()).floatValue());
                    }
                }
                fas.close();
                dataset.addSeries(gc_inf);
                
                System.out.println("got information for " + met.getDisplayName());
            }
            else{
                System.out.println("no file for  " + met.getDisplayName());
            }
        }
        return dataset;
    }
    
    


    
    public XYSeriesCollection getMeanGCperReadLength(MetransProject project) throws FileNotFoundException, IOException{
        return new XYSeriesCollection();
        
    }
}
