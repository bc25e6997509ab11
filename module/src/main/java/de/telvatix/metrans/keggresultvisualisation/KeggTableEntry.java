/*
 * Holds one KEGG table row: a map file, an orthology file, an id and a title read from the map
 * file when the object is built. Apart from that constructor-time read, the class only stores and
 * returns values.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class KeggTableEntry {

    private File map_file;
    private File orth_file;
    private File compound_file;
    private String id;
    private String title;

    /**
     * The title is parsed from the map_file argument before any field is set. compound_file always
     * starts at a fixed absolute path, which setCompound_file can replace.
     */
    public KeggTableEntry(File map_file, File orth_file, String id) throws FileNotFoundException, IOException {
        this.title = parseTitle(map_file);
        this.id = id;
        compound_file = new File("/prj/metrans/src/metatrans/metrans/KeggResultVisualisation/src/org/sydevan/keggresultvisualisation/compound");
        this.map_file = map_file;
        this.orth_file = orth_file;
    }

    /**
     * Takes the first line that begins with exactly nine spaces and title=", and keeps the text
     * from after its first quote up to, but not including, the last character. For example, `
     * title="Glycolysis"` gives Glycolysis. If no line matches, the title stays as it was, which
     * is null during construction.
     */
    private String parseTitle(File map_file) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(map_file));
        String line;
        while ((line = br.readLine()) != null) {
            if (line.startsWith("         title=\"")) {
                this.setTitle(line.substring(line.indexOf("\"") + 1, line.length() - 1));
                break;
            }
        }
        return this.getTitle();
    }

    /**
     * Reads the classpath resource named compound beside this class, not the compound_file field.
     * Each call opens a new reader, which the caller must close.
     */
    public BufferedReader getCompound_file() {
        return new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("compound")));
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getMap_file() {
        return map_file;
    }

    public void setMap_file(File map_file) {
        this.map_file = map_file;
    }

    public File getOrth_file() {
        return orth_file;
    }

    public void setOrth_file(File orth_file) {
        this.orth_file = orth_file;
    }

    public void setCompound_file(File compound_file) {
        this.compound_file = compound_file;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
