package pls.dimensionalityreduction;

import datamining.dimensionalityreduction.DimensionalityReductionFactory;

import distance.dissimilarity.DissimilarityFactory;

import java.io.IOException;

import matrix.AbstractMatrix;

import pls.projection.PLSProjectionComp;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * PLS Dimensionality reduction component
 * <p>
 * Implements the visualization component performing the computation of the Partial Least Squares (PLS) to reduce
 * the data dimensionality
 * </p>
 * 
 */
@VisComponent(
        hierarchy = "Transformation.Dimension Reduction",
        name = "PLS Dimensionality Reduction",
        description = "reduce the data dimensionality, using Partial Least Squares (PLS) to a defined value smaller than the original dimensionality.")
public class PLSReductionComp implements AbstractComponent{
	
	 public static final long serialVersionUID = 1L;
	    @Override
	    public void execute() throws IOException
	    {
	    	PLSProjectionComp plsc = new PLSProjectionComp();
	    	plsc.input(this.input);
	    	plsc.setNroFactors(this.nrdimensions);
	    	plsc.setPLSMethod(1);
	    	plsc.setRadViz(false);
	    	plsc.setUseAllasSamples(useAllasSamples);
	    	plsc.setSamplingMethod(samplingMethod);
                plsc.setNumberSamples(nrosamples);
	    	plsc.setSaveSamples(saveSamples);
	    	plsc.setSamplesFilename(samplesFilename);
	    	plsc.setEqualSamplesByClass(equalsSamplesByClass);
	    	plsc.setNumClusters(numClusters);
	    	plsc.setDissimilarityType(disstype);
	    	plsc.setTypeClusterSample(typeClusterSample);
	    	plsc.setModelInFilename(modelInFilename);
	    	plsc.setModelOutFilename(modelOutFilename);
	    	plsc.setSaveModel(saveModel);      	
	    	plsc.execute();
                this.output = plsc.output();
	    	
	    }
	    
	    public void input(@Param(name = "points matrix") AbstractMatrix input) {
	        this.input = input;
	    }
	    
	    public AbstractMatrix output() {
	        return output;
	    }
	    
	    public AbstractParametersView getParametersEditor() {
	        if (paramview == null) {
	            paramview = new PLSReductionParamView(this);
	        }
	        return paramview;
	    }
	    
	    public void reset() {
	        input = null;
	        output = null;
	    }
	    /**
	     * 
	     * @return the number of output dimensions
	     */
	    public int getNumberDimensions() {
	        return nrdimensions;
	    }
	    
	    /**
	     * 
	     * @param nrdimensions the number of output dimensions
	     */
	    public void setNumberDimensions(int nrdimensions) {
	        this.nrdimensions = nrdimensions;
	    }
	    
	    /**
	     * 
	     * @return the type of dimensionality reduction
	     */
	    public DimensionalityReductionFactory.DimensionalityReductionType getDimensionalityReductionType() {
	        return type;
	    }
	    
	    /**
	     * 
	     * @param type the type of dimensionality reduction
	     */
	    public void setDimensionalityReductionType(DimensionalityReductionFactory.DimensionalityReductionType type) {
	        this.type = type;
	    }
	    
	    /**
	     * 
	     * @return the type of dissimilarity
	     */
	    public DissimilarityFactory.DissimilarityType getDissimilarityType() {
	        return disstype;
	    }
	    
	    /**
	     * 
	     * @param disstype the type of dissimilarity to set
	     */
	    public void setDissimilarityType(DissimilarityFactory.DissimilarityType disstype) {
	        this.disstype = disstype;
	    }
	
	       /**
	     * 
	     * @return number of original dimensions
	     */
	    public int numberOriginalDimensions() {
	        return input.getDimensions();
	    }
	    /**
	     * Returns the number of samples
	     * @return number of samples
	     */
	    public int getNumberSamples() {
	        return this.nrosamples;
	    }
	    
	    /**
	     * Sets the number of samples
	     * @param nrsamples the number of samples
	     */
	    public void setNumberSamples(int nrsamples) {
	        this.nrosamples = nrsamples;
	    }
	    
	    /**
	     * Indicate if the model should be save
	     * @return true if it should be save and false otherwise
	     */
	    public boolean isSaveModel()
	    {
	    	return saveModel;
	    }
	    /**
	     * Indicate if the model should be save
	     * @param saveModel true if it should be save and false otherwise
	     */
	    
	    public void setSaveModel(boolean saveModel)
	    {
	    	this.saveModel = saveModel; 
	    }
	    /**
	     * Returns the filename to save the model, if it is the case
	     * @return the filename to save the model
	     */
	    
	    public String getModelOutFilename()
	    {
	    	return modelOutFilename;
	    }
	    /**
	     * Sets the filename to save the model, if it is the case.
	     * @param f the filename to save the model
	     */
	    public void setModelOutFilename(String f)
	    {
	    	modelOutFilename = f;
	    }
	    /**
	     * Returns the filename to load the model.
	     * @return the filename to load the model
	     */   
	    public String getModelInFilename()
	    {
	    	return modelInFilename;
	    }
	    /**
	     * Sets the filename to load the model.
	     * @param f the filename to load the model
	     */   
	    public void setModelInFilename(String f)
	    {
	    	modelInFilename = f;
	    }
	    /**
	     * Return if the samples used should have the same nro of  instances of each class.
	     * That is useful to the one-against-all model, where a PLS model is built for each class.
	     * @return  the flag value
	     */
	    public boolean isEqualSamplesByClass()
	    {
	    	return equalsSamplesByClass;
	    }
	    /**
	     * Sets if the samples used should have the same nro of  instances of each class.
	     * That is useful to the one-against-all model, where a PLS model is built for each class.
	     * @param e the flag value
	     */
	    public void setEqualSamplesByClass(boolean e)
	    {
                equalsSamplesByClass = e;
	    }
	    /**
	     * Return the filename where the samples are saved
	     * @return the filename where the samples are saved
	     */
	    public String getSamplesFilename()
	    {
                return this.samplesFilename;
	    }
	    /**
	     * Sets the filename where the samples are saved
	     * @param s the samplesFilename to set
	     */
	    public void setSamplesFilename(String s)
	    {
                this.samplesFilename = s;
	    }
	    /**
	     * 
	     * @return if samples should be saved
	     */
	    public boolean isSaveSamples()
	    {
                return this.saveSamples;
	    }
	    /**
	     * Save the samples or not
	     * @param b true to save the samples
	     */
	    public void setSaveSamples(boolean b)
	    {
                this.saveSamples = b;
	    }
	    /**
	     * Returns the flag value that indicate if all instances should be in the training
	     * or not
	     * @return useAllasSamples
	     */
	    public boolean isUseAllasSamples()
	    {
	    	return useAllasSamples;
	    }
	    /**
	     * Sets if all instances should be in the training or not
	     * @param selected true or false
	     */
	    public void setUseAllasSamples(boolean selected)
	    {
	    	useAllasSamples = selected;
	    }
	    /**
	     * Returns the samples selection method
	     * @return the samplingMethod
	     */
	    public int getSamplingMethod()
	    {
	    	return this.samplingMethod;
	    }
	    /**
	     * Sets the samples selection method.
	     * @param s the samplingMethod to set
	     */
	    public void setSamplingMethod(int s)
	    {
	    	this.samplingMethod = s;
	    }
	    
	    public int getNumClusters() {
	        return numClusters;
	    }
	    public void setNumClusters(int numClusters) {
	        this.numClusters = numClusters;
	    }
	    
	    public void setTypeClusterSample(int i)
	    {
                this.typeClusterSample = i;
	    }
	    
	    public int getTypeClusterSample()
	    {
                return this.typeClusterSample;
	    }

	    private boolean equalsSamplesByClass=false;
	    private int nrosamples=10;
	    private boolean saveModel, saveSamples;
	    private String modelInFilename="", modelOutFilename="";
	    private String samplesFilename;
	    private DissimilarityFactory.DissimilarityType disstype = DissimilarityFactory.DissimilarityType.EUCLIDEAN;
	    private DimensionalityReductionFactory.DimensionalityReductionType type = DimensionalityReductionFactory.DimensionalityReductionType.PCA;
	    private int nrdimensions = 2;
	    private transient PLSReductionParamView paramview;    
	    private transient AbstractMatrix input;
	    private transient AbstractMatrix output;
	    private boolean useAllasSamples=false;
	    private int samplingMethod=0;    
	    private int numClusters;
	    private int typeClusterSample;
}
