/*
 * Coordinates one taxonomic visualisation request through a chain of property-change events. The
 * constructor opens a chooser window. When the chooser reports the chosen tools, one ResultGetter
 * thread starts per chosen metatranscriptome and tool pair. Functional results go on to extractor
 * threads, while taxonomic trees from either path are collected under a "display name + space +
 * reference" key. Once as many keys are stored as tools were chosen, visualize builds a settings
 * map and opens a result window. All events arrive through the synchronized propertyChange, and
 * the loading flag blocks new requests until visualize runs.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.resultvisualisation.ResultChooserTopComponent;
import de.telvatix.metrans.resultvisualisation.ResultGetter;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationTopComponent;
import de.telvatix.metrans.resultvisualisation.WindowController;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;
import de.telvatix.metrans.treevisualisation.ChooseTaxNodeAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class TaxonomicVisualisationController implements PropertyChangeListener{
    
    private ArrayList<Metatranscriptome> allTranscripts;
    private ResultChooserTopComponent rcTC;
    private ResultGetter resultGetter;

    /**
     * Field initializers run before this body, so every map already exists when the first event
     * arrives. The simple viewer is created once here and reused for every later node selection.
     */
    public TaxonomicVisualisationController(ArrayList<Metatranscriptome> mets) {
	allTranscripts = mets;
	rcTC = new ResultChooserTopComponent(mets, "taxon");
	rcTC.addPropertyChangeListener(this);
	        srvTC = new SimpleResultViewerTopComponent();
	WindowController.openWindow(rcTC);
	
	
    }
    /**
     * Functional results per "display name + reference" key, handed unchanged to the visualisation
     * settings.
     */
    private HashMap<String, ArrayList<FunctionalResult>> funcResults = new HashMap<String, ArrayList<FunctionalResult>>();
    /**
     * Replaced by a plain HashMap when each request starts; its size against the number of chosen
     * tools decides when to visualise.
     */
    private HashMap<String, TaxonomicResultTree> taxonomicalResults = new LinkedHashMap<String, TaxonomicResultTree>();
    /**
     * Unlike taxonomicalResults, this map is not cleared when a new request starts.
     */
    HashMap<String, TaxonomicResultTree> resultTrees = new LinkedHashMap<>();
    private ResultVisualisation visualisation;
    private ArrayList<String> chosenToolNames = new ArrayList<String>();
    ArrayList<Metatranscriptome> chosenMetatranscriptomes = new ArrayList<Metatranscriptome>();
    /**
     * Keys are appended in the order results arrive from the worker threads, not in the order they
     * were chosen.
     */
    private ArrayList<String> metatranscriptomeToolCombination = new ArrayList<String>();
    boolean firstExtraction = true;
    /**
     * Set when a request starts and cleared in visualize; while it is true, further TOOLS events
     * are ignored.
     */
    private boolean loading = false;
        private SimpleResultViewerTopComponent srvTC;

    /**
     * Read count of each key's metatranscriptome, as a double, for read-count normalisation.
     */
    private HashMap<String, Double> nameToolCombieReadCount;
    /**
     * Called when ResultChooser top component has collected information what chosen tool
 metatranscriptome combinations should be shown. The getters and extractors call it from their
 own threads, one at a time, so the last result alone starts the visualisation.
     * @param evt 
     */
    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
	System.out.println("TaxonomicVisualisationController propertyChange "+ evt.getPropertyName());
	
	if(evt.getPropertyName().equals(ResultChooserTopComponent.TOOLS)&& !loading){
	    loading = true;
	    //Start thread for each metatranscriptome with specified tool, to get functional results
	    //Send functional result to other extractor, send taxonomic results to visualisation provider
	    chosenMetatranscriptomes= rcTC.getChosenMetatranscriptomes();
	    System.out.println("TaxonomicVisualisationController chosenMetatranscriptomes "+ chosenMetatranscriptomes.size());
	    visualisation = rcTC.getVisualisation();
	    ArrayList<Integer> chosenRunTools= rcTC.getChosenRunTools();
	    chosenToolNames = rcTC.getChosenToolNames();
	    System.out.println("TaxonomicVisualisationController chosenTools "+ chosenToolNames.size());
	    taxonomicalResults = new HashMap<>();
	    funcResults = new HashMap<>();
	    metatranscriptomeToolCombination = new ArrayList<>();
	    nameToolCombieReadCount = new HashMap<>();
	    // Metatranscriptomes, run tools and tool names are parallel lists read by the same index.
	    // A tool name containing "functional", such as "X functional", selects a functional
	    // getter; any other name selects a taxonomic getter.
	    for (int i = 0; i < chosenMetatranscriptomes.size(); i++) {
		Integer resultGetterType = chosenToolNames.get(i).contains("functional") ? ResultGetter.FUNCTIONAL_RESULTS : ResultGetter.TAXONOMICAL_RESULTS;
		ResultGetter getter = new ResultGetter(chosenRunTools.get(i), chosenMetatranscriptomes.get(i), resultGetterType, chosenToolNames.get(i),0.0,0.0,0.0);
		Thread t = new Thread(getter);
		// The listener is added before start, so the getter cannot report before this controller
		// listens.
		getter.addPropertyChangeListener(this);
		t.start();
		
	    }
	}
	
	// Functional path: the result is stored, then a tree is extracted from it before it counts
	// toward completion.
	if(evt.getPropertyName().equals("functionalResults")){
	    //Store functional results and start thread to extract taxonomic information
	    ResultGetter resultGetter = (ResultGetter) evt.getSource();
	    //store whole result to later allow summing up counts of functional results and performing mapping operation
	    funcResults.put(resultGetter.getMeta().getDisplayName() + " " + resultGetter.getReference() ,resultGetter.getFunctionalResults());
	    //get taxonomic profile for result and put to controller
	    TaxonomyOfFunctionalExtractor extractor = new TaxonomyOfFunctionalExtractor(resultGetter.getFunctionalResults(), resultGetter.getMeta().getDisplayName()+" "+resultGetter.getReference());
	    extractor.setTreeName(resultGetter.getMeta().getDisplayName()+" "+resultGetter.getReference());
	    
		// The key is recorded here, when the functional result arrives, not when its tree is
		// finished.
		metatranscriptomeToolCombination.add(resultGetter.getMeta().getDisplayName() + " " + resultGetter.getReference());
		Integer readCount = resultGetter.getMeta().getRead_count();
		nameToolCombieReadCount.put(resultGetter.getMeta().getDisplayName() + " " + resultGetter.getReference(), readCount.doubleValue());
		
	    extractor.setIdInformation(resultGetter.getMeta().getDisplayName() + " " + resultGetter.getReference());
	    // As with the getters, listening starts before the thread runs so no report is lost.
	    extractor.addPropertyChangeListener(this);
	    
	    	// The extractor reports back with "Extractor_taxonomicProfile" on its own thread.
	    	Thread t = new Thread(extractor);
	    	t.start();
	}
	if(evt.getPropertyName().equals(TaxonomyOfFunctionalExtractor.PROP_TAXONOMICPROFILE)){

	    TaxonomyOfFunctionalExtractor extract = (TaxonomyOfFunctionalExtractor) evt.getSource();
	    resultTrees.put(extract.getIdInformation(), extract.getOverallResultTree());
	    taxonomicalResults.put(extract.getIdInformation(), extract.getOverallResultTree());
			
	    // Example: with three chosen tools, storing the third distinct key triggers visualize;
	    // keys that repeat overwrite and do not raise the count.
	    if(taxonomicalResults.size()==chosenToolNames.size()){
		ArrayList<TaxonomicResultTree> allTrees = new ArrayList<>();
		for(Map.Entry<String , TaxonomicResultTree> entry : resultTrees.entrySet()){
		    TaxonomicResultTree taxonomicResultTree = entry.getValue();
		    allTrees.add(taxonomicResultTree);
		}
		visualize();
	    }

	}
	// Taxonomic path: the getter already delivers a tree, so it is stored and counted directly.
	// Without a metatranscriptome, nothing is stored and nothing counts toward completion.
	if(evt.getPropertyName().equals("taxonomicResultProfile")){
	    ResultGetter res = (ResultGetter) evt.getSource();
	    if(res.getMeta()!=null){
	    resultTrees.put(res.getMeta().getDisplayName()+" "+res.getReference(), res.getTaxonomicResultProfile());
	    taxonomicalResults.put(res.getMeta().getDisplayName()+" "+res.getReference(), res.getTaxonomicResultProfile());
	    //put in metatranscriptomeToolCombination;
	    metatranscriptomeToolCombination.add(res.getMeta().getDisplayName()+" "+res.getReference());
	    Integer readCount = res.getMeta().getRead_count();
	    nameToolCombieReadCount.put(res.getMeta().getDisplayName()+" "+res.getReference(), readCount.doubleValue());
	    if(taxonomicalResults.size()==chosenToolNames.size()){
		visualize();
	    }
	    }else{
		System.out.println("TaxonomicVisualisationController meta is null");
	    }
	}
	// Node-selection events come from the result windows registered in visualize. The lookup of
	// matching functional results runs on its own thread so this synchronized method returns at
	// once.
	if(evt.getPropertyName().equals(ChooseTaxNodeAction.TAXNODE_CHANGE)){
	    TaxNodeToFunctionalResultProvider tntfrp = new TaxNodeToFunctionalResultProvider(evt);
		Thread t = new Thread(tntfrp);
		t.start();
	}
    }
    
     /**
      * Collects "toolId:id" strings for a subtree by recursion on child nodes. A leaf returns only
      * its own entry. An inner node adds its own entry once per child, each followed by that
      * child's subtree; for example, a parent with two leaf children gives [t:p, t:c1, t:p, t:c2].
      * A missing id is concatenated as the text "null".
      */
     private ArrayList<String>getAllChildNodeIds(String combName,Integer toolId, TaxonomicResultNode childNode){
		ArrayList<String> childNodeIds = new ArrayList<String>();
		if(childNode.getChildNodes().isEmpty()){
		    if(childNode.getMetatranscriptomeIds().get(combName)==null){
			System.out.println("SimpleresultViewerTC childNodeTransIds null " + childNode.getName());
		    }
			childNodeIds.add(toolId+":"+childNode.getMetatranscriptomeIds().get(combName));
			
			return childNodeIds;
		}
		else{
		    for(TaxonomicResultNode taxonomicResultNode : childNode.getChildNodes()){
			if(childNode.getMetatranscriptomeIds().get(combName)==null){
			    System.out.println("SimpleresultViewerTC childNodeTransIds null " + childNode.getName());
			}
			childNodeIds.add(toolId+":"+childNode.getMetatranscriptomeIds().get(combName));
			childNodeIds.addAll(getAllChildNodeIds(combName, toolId, taxonomicResultNode));
		    }
			return childNodeIds;
		}
	}

    

    
 /**
  * Suffix for result window names, so successive windows are named name1, name2 and so on.
  */
 private int visualisationCount = 1;
    private void visualize(){
	// Cleared first, so the chooser can start a new request as soon as this one is handed over.
	loading = false;
	HashMap<String, Object> visSettings = new HashMap<String, Object>();

	// The maps are passed by reference, and the next request replaces rather than clears most of
	// them, so this visualisation keeps its own data.
	visSettings.put("taxonomicProfiles", taxonomicalResults);
	visSettings.put("metatranscriptOrderResultVisualisation", metatranscriptomeToolCombination);
	visSettings.put("read_count_to_tool_combie", nameToolCombieReadCount);
	visSettings.put("functionalResultVisualisation", funcResults);

	// The first view is fixed to phylum level, showing 15 results normalised by read count, as the
	// view's preselected button says.
	TaxLevel tl = new TaxLevel(TaxLevel.PHYLUM_NAME,TaxLevel.PHYLUM_LEVEL);
	visSettings.put("result_taxLevel",tl);
	visSettings.put("show_x_results", 15);
	visSettings.put("normalisation","normalise_by_read_count");
	visualisation.setSettings(visSettings);
	// A metatranscriptome chosen with several tools appears once per tool, keeping this list
	// parallel to chosenToolNames.
	ArrayList<String>  metatranscriptomeNames = new ArrayList<>();
	for(Metatranscriptome metatrancriptome : chosenMetatranscriptomes){
	    metatranscriptomeNames.add(metatrancriptome.getDisplayName());
	}
	ResultVisualisationTopComponent rvtc = new ResultVisualisationTopComponent(visualisation.getName()+visualisationCount, metatranscriptomeNames, chosenToolNames);
	visualisationCount++;
	rvtc.setVisualisationProvider(visualisation);
	// Registering here is what delivers TAXNODE_CHANGE events from this window back to
	// propertyChange.
	rvtc.addPropertyChangeListener(this);
	// The NetBeans window manager defers the opening until the main window is ready and runs it on
	// the AWT thread.
	WindowManager.getDefault().invokeWhenUIReady(new WindowOpener(rvtc));
    }
    
/**
 * Wraps TopComponent.open so it can be handed to the window manager as a Runnable.
 */
private class WindowOpener implements Runnable{
	
	TopComponent tc;
	WindowOpener(TopComponent toc){
		tc = toc;
	}

	@Override
	public void run() {
		tc.open();		
	}
}

/**
 * Runs outside the synchronized method, reading chosenMetatranscriptomes and srvTC from the
 * controller as they are when it runs.
 */
private class TaxNodeToFunctionalResultProvider implements Runnable{
	private PropertyChangeEvent evt;
	
	public TaxNodeToFunctionalResultProvider(PropertyChangeEvent evt){
		this.evt = evt;
	}

	@Override
	public void run() {
	    HashMap<String, ArrayList<FunctionalResult>> functionalResultsVisualised = new HashMap<String, ArrayList<FunctionalResult>>();
	    HashMap<String, TaxonomicResultTree> treeMap = new HashMap<String, TaxonomicResultTree>();
	    HashMap<String, ArrayList<FunctionalResult>> funcResultForOneNode = new HashMap<String, ArrayList<FunctionalResult>>();

	    // The test passes only when the old value's runtime class is HashMap itself or a supertype
	    // of it; a LinkedHashMap, for example, fails and nothing is shown.
	    if(evt.getOldValue().getClass().isInstance(functionalResultsVisualised)){
		functionalResultsVisualised = (HashMap) evt.getOldValue();
		 TaxonomicResultNode taxNode = (TaxonomicResultNode) evt.getNewValue();
		    int addedFuncIds = 0;
		    
		    for(Map.Entry<String, ArrayList<FunctionalResult>> entry : functionalResultsVisualised.entrySet()){
			String combinationName = entry.getKey();
			for(FunctionalResult functionalResult : entry.getValue()){
			    // Each functional result is filed once under its combination name at the first
			    // matching id of the node; break stops further ids from adding it again.
			    for(Integer funcId : taxNode.getFunctionalResultIds()){
				if (funcId.equals(functionalResult.getId())){
				    if(funcResultForOneNode.containsKey(combinationName)){
					funcResultForOneNode.get(combinationName).add(functionalResult);
				    }
				    else{
					ArrayList<FunctionalResult> newResults = new ArrayList<FunctionalResult>(); 
					newResults.add(functionalResult);
					funcResultForOneNode.put(combinationName, newResults);
				    }
				    addedFuncIds++;
				    break;
				}
			    }

			}
		    }

		    // The viewer gets the metatranscriptomes of the most recent request plus the event's
		    // full functional map and the chosen node.
		    TaxonomicVisualisationController.this.srvTC.setMetatranscriptomesShown(chosenMetatranscriptomes);
		    TaxonomicVisualisationController.this.srvTC.changeFunctionalTaxResults(functionalResultsVisualised, taxNode);
		    // The same viewer instance is opened again on each selection, with its content
		    // replaced by the calls above.
		    WindowController.openWindow(TaxonomicVisualisationController.this.srvTC);
	    }
	    
	}
	
}
}
