package lwpr.klassifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import lwpr.LWPRInterface;
import lwpr.LWPRMulti;
import lwpr.LWPROAA;
import lwpr.util.LWPRSample;
import lwpr.util.LWPRUtil;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Classifies an input matrix using LWPR
 * 
 */
@VisComponent(hierarchy = "Classification.PLS", name = "Locally Weighted Projection Regression Classifier (LWPR)", description = "Reduce the dimensionality of a data set.")
public class LWPRClassifierComp implements AbstractComponent {

    /**
     * Only the parameters and filenames are serialized; the matrices and the view are transient
     * and are rebuilt through input, execute and getParametersEditor.
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * Filename of the training set, used when no pre-trained model is loaded.
     */
    private String trainingSetFileName = "";
    
    /**
     * Specifies if the generated model should be stored or not
     */
    private boolean saveModel;
    
    /**
     * Filename to an LWPR model to be loaded (binary)
     */
    private String modelInFilename = "";
    
    /**
     * Filename to store the LWPR model when created (binary)
     */
    private String modelOutFilename = "";

    /**
     * Reference to the component's parametersview.
     */
    private transient LWPRClassifierParamView paramview;

    /**
     * Output matrix with classified points.
     */
    private transient AbstractMatrix classifiedTestSet;

    /**
     * Input matrix with points to be classified.
     */
    private transient AbstractMatrix originalMatrix;
    
    /**
     * The training set loaded from file
     */
    private transient AbstractMatrix samples;

    /**
     * 0 -> OneAgainstAll (Default)
     * 1 -> Optimized for multi classification
     */
    private int method;
    
    private float initD = 0.25F, initAlpha = 250, metaRate = 250, wGen = 0.1F, wPrune = 0.9F;
    private String kernel = "Gaussian";
    private boolean onlyDiag = true, useMeta = false, updateD = true;




    static {
        // Set the DLL folder
        System.setProperty("jna.library.path", "./dlls");
    }

    @Override
    public void execute() throws IOException {
        
        long init = 0, end, diff1 = 0;
        
        if(originalMatrix == null){
            // The modal dialog blocks until it is dismissed, then the exception stops execution.
            JOptionPane.showMessageDialog(null, "A data set should be informed!");
            throw new IOException("A data set should be informed!");
        }
        
        // Training samples, stored along with the model when it is saved
        HashMap<Integer, LWPRSample> samplesData = new HashMap<Integer, LWPRSample>();
        
        LWPRInterface model;
        // In case of a previously trained model is informed
        if(modelInFilename != null && !modelInFilename.isEmpty()){
            init = System.currentTimeMillis();
            
            // Only 0 selects one-against-all; any other value selects LWPRMulti.
            if(method == 0)
                model = new LWPROAA(modelInFilename);
            else
                model = new LWPRMulti(modelInFilename);
            
            end = System.currentTimeMillis();
            diff1 = end - init;
            System.out.println("Time spent (LWPR Model loading) -> " + (diff1/1000f) + " seconds");
        }
        // Training set included
        else{
     
            if(trainingSetFileName == null || trainingSetFileName.isEmpty()){
                JOptionPane.showMessageDialog(null, "The training set should be informed!");
                throw new IOException("The training set should be informed!");
            }
            // The training matrix stays referenced in this field until reset.
            samples = MatrixFactory.getInstance(trainingSetFileName);
            
            if(samples == null)
            {
                JOptionPane.showMessageDialog(null, "Problems on loading the training set!");
                throw new IOException("Problems on loading the training set!");
            }
            
            // The input dimension comes from the matrix being classified, so training rows must
            // have the same number of columns.
            int dimInput = originalMatrix.getDimensions();
            
            // A TreeMap keeps the class labels in ascending order, which fixes the class-to-index
            // order used later. For example, labels 2, 1, 2 give {1.0=1, 2.0=2}.
            TreeMap<Float, Integer> mapClassesSamples = new TreeMap<Float, Integer>();
            
            for (int i = 0; i < samples.getRowCount(); i++) {
                AbstractVector v = samples.getRow(i);
                
                // The first occurrence stores 0 and the next line increments it, so every present
                // class has a count of at least 1.
                if(!mapClassesSamples.containsKey(v.getKlass()))
                    mapClassesSamples.put(v.getKlass(), 0);
                
                mapClassesSamples.put(v.getKlass(), mapClassesSamples.get(v.getKlass())+1);
                
                // Entries are keyed by row id, so duplicate ids keep only the last row. When a
                // model is loaded from file, this map stays empty, and that empty map is what gets
                // saved.
                samplesData.put(v.getId(), new LWPRSample(v.getId(), v.getKlass(), v.toArray()));
            }
            
            if(method == 0)
                model = new LWPROAA(dimInput, mapClassesSamples, "LWPR OAA Model");
            else
                model = new LWPRMulti(dimInput, mapClassesSamples.keySet().size(), "LWPR Model");
            // for multi-classification, the classes should be determined first
            if(model instanceof LWPRMulti){
                ArrayList<Float> classList = new ArrayList<Float>();
                for (int i = 0; i < mapClassesSamples.keySet().toArray().length; i++) {
                    classList.add((Float) mapClassesSamples.keySet().toArray()[i]);
                }
                
                ((LWPRMulti)model).setClasses(classList);
            }
            
            try {
                model.setModelsParameters(initD, initAlpha, onlyDiag, wGen, wPrune, metaRate, useMeta, updateD, kernel);
            } catch (Exception ex) {
                // A rejected parameter, such as an unknown kernel, stops the run before training.
                Logger.getLogger(LWPRClassifierComp.class.getName()).log(Level.SEVERE, null, ex);
                throw new IOException(ex.getMessage(), ex);
            }
            
            init = System.currentTimeMillis();
            // The model is created using the training set; small sets are
            // presented 20 times in random order, large sets once in order
            if(samples.getRowCount()<2000)
            {
                for (int iter = 0; iter < 20; iter++) {
                    // Update model
                    Integer[] indexes = LWPRUtil.randomPermutation(samples.getRowCount());
                    
                    for (int i = 0; i < indexes.length; i++) {
                       model.updateModel(samples.getRow(indexes[i]).toArray(), samples.getRow(indexes[i]).getKlass(), null);
                    }
                }
            }
            else
            {
                for (int i = 0; i < samples.getRowCount(); i++) {
                    model.updateModel(samples.getRow(i).toArray(), samples.getRow(i).getKlass(), null);
                }
            }
            end = System.currentTimeMillis();
            diff1 = end - init;
            System.out.println("Time spent (LWPR training - Model creation) -> " + (diff1/1000f) + " seconds");
        }

        
        if(model != null){
            
            try {
                init = System.currentTimeMillis();
                // Create a copy of the input matrix
                this.classifiedTestSet = (AbstractMatrix)originalMatrix.clone();
                
                for (int i = 0; i < classifiedTestSet.getRowCount(); i++) {
                    
                    double[] responses = model.predict(classifiedTestSet.getRow(i).toArray(), 1e-3f);
                    
                    // A row with no response keeps the class it had in the input matrix, because
                    // the output starts as a copy.
                    if(responses == null)
                        continue;
                    
                    // The class with the highest response wins
                    int klass = 0;
                    // Ties keep the lowest index because the comparison is strict. A non-null
                    // response needs at least one entry, since element 0 is read before the loop.
                    double resp = responses[0];
                    
                    for (int j=0;j < responses.length;j++) {
                        if (responses[j] > resp) {
                            resp = responses[j];
                            klass = j;
                        }
                    }
                    
                    // For LWPRMulti, index j corresponds to the j-th class in ascending order, as
                    // passed to setClasses from the sorted key set.
                    classifiedTestSet.getRow(i).setKlass(model.getModelClass(klass));
                    
                }                
                
                end = System.currentTimeMillis();
                long diff2 = end - init;
                System.out.println("Time spent (LWPR classification) -> " + (diff2/1000f) + " seconds");
                // diff1 holds the model loading time or the training time, depending on which
                // branch ran.
                System.out.println("Time spent (Total LWPR classification process) -> " + ((diff1+diff2)/1000f) + " seconds");

                // Saving happens only after every row has been classified.
                if(saveModel){
                    model.saveBinary(modelOutFilename, samplesData);
                }
                
            } catch (CloneNotSupportedException ex) {
                // If cloning fails, no classification or saving happens and the output keeps its
                // previous value.
                Logger.getLogger(LWPRClassifierComp.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
        
        
    }

    /**
     * Sets the input matrix with points to be classified. 
     * @param matrix The matrix to be classified. 
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        this.originalMatrix = matrix;
    }

    /**
     * Returns the resulting matrix with the classified samples. 
     * @return The resulting matrix. 
     */
    public AbstractMatrix output() {
        return this.classifiedTestSet;
    }

    /**
     * Returns the parameter view for this component. 
     * @return The paramview. 
     */
    public AbstractParametersView getParametersEditor() {
        // The view is created on first request and reused afterwards.
        if (this.paramview == null) {
            this.paramview = new LWPRClassifierParamView(this);
        }
        return this.paramview;
    }

    /**
     * Clears only the data matrices; parameters and filenames are kept for the next run.
     */
    public void reset() {
        this.classifiedTestSet = null;
        this.originalMatrix = null;
        this.samples = null;
    }

    /**
     * Get the option for saving a LWPR model that is generated in the execution.
     * 
     * @return 
     */
    public boolean isSaveModel() {
        return saveModel;
    }

    /**
     * Set the option for saving a LWPR model.
     * @param saveModel 
     */
    public void setSaveModel(boolean saveModel) {
        this.saveModel = saveModel;
    }

    /**
     * Get the output filename to save a generated LWPR model.
     * @return 
     */
    public String getModelOutFilename() {
        return modelOutFilename;
    }

    /**
     * Set the output filename to store the generated LWPR model.
     * @param f 
     */
    public void setModelOutFilename(String f) {
        this.modelOutFilename = f;
    }

    /**
     * Get the filename for a pre-trained LWPR model.
     * @return 
     */
    public String getModelInFilename() {
        return modelInFilename;
    }

    /**
     * Set the filename from which a pre-trained LWPR model is to be loaded.
     * @param f 
     */
    public void setModelInFilename(String f) {
        this.modelInFilename = f;
    }

    /**
     * Get the filename of the training set, in case the LWPR model needs to 
     * be created.
     * @return 
     */
    public String getTrainingSetFileName() {
        return trainingSetFileName;
    }

    /**
     * Set the filename of the training set, in case the LWPR model needs to 
     * be created.
     * 
     * @param value 
     */
    public void setTrainingSetFileName(String value) {
        this.trainingSetFileName = value;
    }
    
    public int getMethod() {
        return method;
    }

    /**
     * No range check is applied; see execute for how values map to methods.
     */
    public void setMethod(int i) {
        this.method = i;
    }
    
    /**
     * 
     * @return Initial distance computation parameter in LWPR
     */
    public float getInitD(){
        return initD;
    }
    
    /**
     * 
     * @return True, if only diagonal covariance matrix is considered, otherwise
     * false
     */
    public boolean isDiagonalOnly() {
        return onlyDiag;
    }
    
    /**
     * 
     * @return Initial learning rate parameter for LWPR update rule
     */
    public float getInitAlpha(){
        return initAlpha;
    }
    
    /**
     * 
     * @return True, if meta-learning is used during training, otherwise false
     */
    public boolean isMeta() {
        return useMeta;
    }
    
    /**
     * 
     * @return Meta-learning rate parameter for LWPR
     */
    public float getMetaRate(){
        return metaRate;
    }
    
    /**
     * 
     * @return Overlap threshold parameter used for generation of new receptive
     * field
     */
    public float getWGen() {
     return wGen;
    }
    
    /**
     * 
     * @return Weight of initial pruning, if an RF model becomes smaller than
     * this value after initial observation
     */
    public float getWPrune() {
        return wPrune;
    }
    
    /**
     *
     * @return True, if distance metric is adjusted, otherwise false
     */
    public boolean isUpdateD() {
        return updateD;
    }
    
    /**
     * 
     * @return Kernel function: Gaussian or the Bisquare kernel function
     */
    public String getKernel(){
        return kernel;
    }
    
    public void setInitD(float v){
        this.initD = v;
    }
    
    public void setDiagonalOnly(boolean v){
        this.onlyDiag = v;
    }
        
    public void setInitAlpha(float v){
        this.initAlpha = v;
    }
        
    public void setMetaRate(float v){
        this.metaRate = v;
    }
        
    public void setWPrune(float v) {
        this.wPrune = v;
    }
        
    public void setKernel(String v){
        this.kernel = v;
    }

    public void setMeta(boolean v){
        this.useMeta = v;
    }
        
    public void setWGen(float v){
        this.wGen = v;
    }
        
    public void setUpdateD(boolean v){
        this.updateD = v;
    }

}
