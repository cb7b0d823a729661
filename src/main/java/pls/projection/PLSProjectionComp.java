/*
 * Builds a low-dimensional projection of a points matrix with partial least squares, either by
 * loading saved PLS models or by training new ones on a sample of its rows. Training first picks
 * the samples (all rows, random rows, or rows near cluster or class centroids) and groups them by
 * class value in a shared class map. It then fits either one model per class or one multi-response
 * model whose targets are one-hot class columns. All rows of the points matrix are then projected,
 * and output returns the result. The points matrix must be set before execute, and a model file
 * name turns execution from training into loading.
 */
package pls.projection;

import datamining.clustering.BKmeans;
import datamining.neighbors.Pair;

import detailedMatrix.DetailedMatrix;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;
import matrix.sparse.SparseMatrix;

import util.OneAgainstAll;
import util.PLSMatrix;
import util.PLSVector;
import util.PLSYMatrix;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

import xmeans.XmeansWeka;

/**
 * Pipeline component: a caller sets the points matrix through input, runs execute, and reads the
 * projection through output; reset drops the matrices but keeps the parameters.
 */
@VisComponent(hierarchy = "Projection.Technique",
name = "Partial Least Square Projection (PLS)",
description = "Project points from a multidimensional space to the plane preserving the neighborhood relations.")
public class PLSProjectionComp implements AbstractComponent {
    
    public static final long serialVersionUID = 1L;
    
    public PLSProjectionComp() {}
    
    /**
     * Without a points matrix it shows a dialog and throws IOException; errors while loading,
     * training or projecting are logged and rethrown as IOException carrying the cause. A method
     * value other than 0 or 1 produces no projection, so output keeps whatever projection was
     * there before.
     */
    @Override
    public void execute() throws IOException {
        
        // Holds the first character of the source file's first line; the sample builders use it to
        // choose a sparse or dense sample matrix.
        String typeFile="";
        
        if(originalMatrix==null){
            JOptionPane.showMessageDialog(null, "A data set should be informed!");
            throw new IOException("A data set should be informed!");
        }        
        
        // Only a DetailedMatrix carries a source path; for other matrix types typeFile stays as
        // initialised.
        if((originalMatrix instanceof DetailedMatrix)){
            String source = ((DetailedMatrix)originalMatrix).getSource();
            
            if(source!=null&&!source.isEmpty()) {
                BufferedReader dataFile = new BufferedReader(new FileReader(new File(source)));
                typeFile = dataFile.readLine();
                // A first line of two or more characters is cut to its first character, while a
                // one-character line is kept as read.
                if(typeFile!=null&&typeFile.length()>=2)
                    typeFile = typeFile.substring(0, 1);
                dataFile.close();
            }
        }        
        
        PLSYMatrix modelY = null;
        OneAgainstAll oaa = null;
        // A non-empty model file name means models are loaded rather than trained, so sampling,
        // class grouping and model saving are all skipped on this path.
        if((this.modelInFilename!=null)&&(!this.modelInFilename.isEmpty())){
            try{            
                switch (this.method) {
                    // Loading One Against All models and projecting
                    case 0:
                        // Several one-against-all model files arrive as one string, split on
                        // semicolons; two names joined by ';' give two entries.
                        String[] files = this.modelInFilename.split(";");
                        if((files!=null)&&(files.length>0))
                            oaa = new OneAgainstAll(files);
                        if (oaa != null) {
                            AbstractMatrix responsesMatrix = new DenseMatrix();
                            // Output rows take the input labels, ids and class values, so the
                            // projection stays aligned row for row with the points matrix.
                            responsesMatrix.setLabels(this.originalMatrix.getLabels());

                            for(int i=0;i<this.originalMatrix.getRowCount();i++){
                                // Each row is projected on its own, and the returned vector holds
                                // the loaded models' responses for that row.
                                PLSVector responses = oaa.ProjectFeatureVector(new PLSVector(this.originalMatrix.getRow(i)));

                                AbstractVector responsesVector = responses.getAbstractVector();
                                responsesVector.setId(this.originalMatrix.getRow(i).getId());
                                responsesVector.setKlass(this.originalMatrix.getRow(i).getKlass());
                                responsesMatrix.addRow(responsesVector);
                            }
                            this.projection = responsesMatrix;
                        }
                        break;
                    // Loading a single PLS model and projecting
                    case 1:
                        modelY = new PLSYMatrix(this.modelInFilename);
                        if(modelY!=null){
                            
                            try {
                                // In RadViz mode each row is copied into a Float list and mapped
                                // through ProjectionBstar with nrofactors factors; the values it
                                // returns become that row's output vector, so the output width is
                                // whatever ProjectionBstar returns.
                                if(this.isRadviz){                                    
                                    AbstractMatrix responsesMatrix = new DenseMatrix();                                                                                                       
                                    
                                    for(int i=0;i<this.originalMatrix.getRowCount();i++){                                        
                                        ArrayList<Float> feat = new ArrayList<>();                                        
                                        // toArray is called once per element, copying the row's
                                        // values one by one into the list.
                                        for(int ii=0;ii<this.originalMatrix.getRow(i).toArray().length;ii++){
                                            feat.add(this.originalMatrix.getRow(i).toArray()[ii]);
                                        }
                                        feat = modelY.ProjectionBstar(feat, this.nrofactors);                                                                                
                                        float[] values = new float[feat.size()];
                                        for(int k=0;k<feat.size();k++){
                                            values[k] = feat.get(k);
                                        }                                        
                                        AbstractVector responsesVector = new DenseVector(values);
                                        responsesVector.setId(this.originalMatrix.getRow(i).getId());
                                        responsesVector.setKlass(this.originalMatrix.getRow(i).getKlass());
                                        responsesMatrix.addRow(responsesVector);                              
                                    }
                                    this.projection = responsesMatrix;
                                    
                                } else{
                                    // Without RadViz the whole matrix is projected in a single
                                    // call, and its result is used as returned, with no ids or
                                    // classes copied here.
                                    PLSMatrix m = new PLSMatrix(this.originalMatrix);
                                    PLSMatrix mlowD = modelY.ProjectFeatureMatrix(m);
                                    this.projection = mlowD.getAbstractMatrix();                                    
                                }
                            } catch (Exception ex) {
                                Logger.getLogger(PLSProjectionComp.class.getName()).log(Level.SEVERE, null, ex);
                                // Rethrown so that the outer handler wraps it in an IOException.
                                throw ex;
                            }
                        }
                        break;                    
                    default:
                        break;
                }        
            }catch(Exception ex){
                Logger.getLogger(PLSProjectionComp.class.getName()).log(Level.SEVERE, null, ex);
                throw new IOException(ex.getMessage(), ex);
            }            
        } else {
            
            // Rebuilt on every training run; it maps each class value to row positions inside
            // samples, and the one-against-all branch reads each class's rows through those
            // positions.
            this.classes = new HashMap<>();
            
            // Samples given through the two-argument input skip sampling. Samples chosen by an
            // earlier execute also stay set until reset, so a second run without reset reuses
            // them.
            if(this.samples==null) {

                long init = System.currentTimeMillis();

                // Asking for at least as many samples as there are rows, for example nrosamples 10
                // on an 8-row matrix, uses every row, so sample positions equal positions in the
                // points matrix.
                if(this.useAllasSamples||(this.nrosamples>=this.originalMatrix.getRowCount())){
                    this.samples = this.originalMatrix;

                    // Add instances to the list of classes
                    for(int i=0;i<this.originalMatrix.getRowCount();i++){
                        AbstractVector v = this.originalMatrix.getRow(i);
                        if(!this.classes.containsKey(v.getKlass()))
                            this.classes.put(v.getKlass(), new ArrayList<Integer>());
                        this.classes.get(v.getKlass()).add(i);
                    }
                } else {
                    // Select samples...
                    // Random
                    if(this.samplingMethod==0){
                        // The sample builders fill classes themselves, with positions in the
                        // matrix they return.
                        this.samples = getRandomSamples(typeFile);
                    }
                    // Clustering
                    else{
                        // samplingMethod is passed on as the clustering type: 1 bisecting k-means,
                        // 2 XMeans, 3 one cluster per class.
                        this.samples = getClusteringSamples(this.samplingMethod, typeFile);                                
                    }
                }        

                long end = System.currentTimeMillis();
                long diff = end - init;
                System.out.println("Time spent (Samples generation) -> "+(float) diff / 1000 + " seconds");

            } else{
                
                // Add instances to the list of classes
                for(int i=0;i<this.samples.getRowCount();i++){
                    AbstractVector v = this.samples.getRow(i);
                    if(!this.classes.containsKey(v.getKlass()))
                        this.classes.put(v.getKlass(), new ArrayList<Integer>());
                    this.classes.get(v.getKlass()).add(i);                    
                }
                
            }

            if(this.samples!=null){
                try {                                                        
                    ArrayList<Float> idClass = new ArrayList<>();
                    // The class map's iteration order fixes the order of idClass, and with it
                    // which model or response column belongs to which class.
                    Iterator it = this.classes.entrySet().iterator();

                    switch (this.method) {

                        // One Against All modeling and projecting
                        case 0:
                            // Each class matrix is built in the same pass that appends its class
                            // value to idClass, so matrices.get(k) and idClass.get(k) always refer
                            // to the same class.
                            oaa = new OneAgainstAll();
                            ArrayList<PLSMatrix> matrices = new ArrayList<>();

                            while(it.hasNext()){                            
                                Map.Entry e = (Map.Entry)it.next();
                                idClass.add((Float)e.getKey());                                

                                ArrayList<Integer> klass = (ArrayList)e.getValue();

                                AbstractMatrix sample = new DenseMatrix();
                                // Each class matrix takes the sample attributes, and its rows are
                                // fetched by the stored positions, which must therefore index
                                // samples, not the points matrix.
                                sample.setAttributes(samples.getAttributes());

                                ArrayList<String> labels = new ArrayList<>();
                                for(int i=0;i<klass.size();i++){
                                    AbstractVector v = this.samples.getRow(klass.get(i));
                                    labels.add(this.samples.getLabel(klass.get(i)));                                
                                    sample.addRow(v);
                                }

                                matrices.add(new PLSMatrix(sample));
                            }
                            // Models are trained with nrofactors factors from the per-class sample
                            // matrices only.
                            oaa.CreateOneAgainstAllModels(matrices, this.nrofactors,idClass);
                            if (oaa != null) {
                                if(this.saveModel){
                                    // Saving happens before projection, so an exception during
                                    // projection is raised only after the models have been handed
                                    // to SaveModels.
                                    oaa.SaveModels(this.modelOutFilename, "Model");
                                }

                                long init = System.currentTimeMillis();

                                AbstractMatrix responsesMatrix = new DenseMatrix();
                                responsesMatrix.setLabels(this.originalMatrix.getLabels());
                                
                                // Every row of the points matrix is projected, not only the
                                // samples.
                                for(int i=0;i<this.originalMatrix.getRowCount();i++){
                                    PLSVector responses = oaa.ProjectFeatureVector(new PLSVector(this.originalMatrix.getRow(i)));

                                    AbstractVector responsesVector = responses.getAbstractVector();
                                    responsesVector.setId(this.originalMatrix.getRow(i).getId());
                                    responsesVector.setKlass(this.originalMatrix.getRow(i).getKlass());
                                    responsesMatrix.addRow(responsesVector);
                                }
                                this.projection = responsesMatrix;

                                long end = System.currentTimeMillis();
                                long diff = end - init;
                                System.out.println("Time spent (PLS One Against All projection) -> "+(float) diff / 1000 + " seconds");
                            }
                            break;                        
                        // Single multi-response PLS model and projecting
                        case 1:
                            // The predictors are the sample rows only; the response matrix below
                            // adds one column per class, in idClass order.
                            PLSMatrix multi = new PLSMatrix(this.samples);
                            
                            while(it.hasNext()){                            
                                Map.Entry e = (Map.Entry)it.next();
                                idClass.add((Float)e.getKey());                                
                            }

                            // Example: with idClass [0.0, 1.0, 2.0], a sample of class 1.0 gets
                            // the response row (0, 1, 0). Class values are compared exactly as
                            // floats. When classes came from getClusteringSamples, a class with no
                            // sampled rows still gets a column of all zeros.
                            PLSMatrix responses = new PLSMatrix(samples.getRowCount(),idClass.size());
                            
                            for(int i=0;i<this.samples.getRowCount();i++){                        
                                for(int j=0;j<idClass.size();j++){
                                    if(this.samples.getRow(i).getKlass()==idClass.get(j)){
                                        responses.setElement(i, j, 1f);
                                    } else {
                                        responses.setElement(i, j, 0f);
                                    }
                                }
                            }

                            modelY = new PLSYMatrix();                            
                            // Fits a single multi-response model with nrofactors factors on the
                            // samples and their one-hot responses.
                            modelY.CreatePLSModel(multi, responses, this.nrofactors,idClass);

                            if(modelY != null){
                                try {                                    
                                    if(this.saveModel){
                                        // The factor count and the points matrix dimensionality
                                        // are passed along with the model when it is saved.
                                        modelY.SaveModel(this.modelOutFilename,this.nrofactors,this.originalMatrix.getDimensions());
                                    }

                                    // The same RadViz or whole-matrix projection as on the loading
                                    // path, applied to every row of the points matrix.
                                    if(isRadviz){

                                        AbstractMatrix responsesMatrix = new DenseMatrix();                                                                                                       

                                        long init = System.currentTimeMillis();

                                        for(int i=0;i<this.originalMatrix.getRowCount();i++){                                        
                                            ArrayList<Float> feat = new ArrayList<>();                                        
                                            for(int ii=0;ii<this.originalMatrix.getRow(i).toArray().length;ii++){
                                                feat.add(this.originalMatrix.getRow(i).toArray()[ii]);
                                            }
                                            feat = modelY.ProjectionBstar(feat, this.nrofactors);                                                                                
                                            float[] values = new float[feat.size()];
                                            for(int k=0;k<feat.size();k++){
                                                values[k] = feat.get(k);
                                            }                                        
                                            AbstractVector responsesVector = new DenseVector(values);
                                            responsesVector.setId(this.originalMatrix.getRow(i).getId());
                                            responsesVector.setKlass(this.originalMatrix.getRow(i).getKlass());
                                            responsesMatrix.addRow(responsesVector);                              
                                        }
                                        this.projection = responsesMatrix;

                                        long end = System.currentTimeMillis();
                                        long diff = end - init;
                                        System.out.println("Time spent (PLS PLSYMatrix projection) -> "+(float) diff / 1000 + " seconds");

                                    } else{
                                        long init = System.currentTimeMillis();

                                        PLSMatrix m = new PLSMatrix(this.originalMatrix);
                                        PLSMatrix mlowD = modelY.ProjectFeatureMatrix(m);
                                        this.projection = mlowD.getAbstractMatrix();

                                        long end = System.currentTimeMillis();
                                        long diff = end - init;
                                        System.out.println("Time spent (PLS PLSYMatrix projection) -> "+(float) diff / 1000 + " seconds");
                                    }
                                } catch (Exception ex) {
                                    Logger.getLogger(PLSProjectionComp.class.getName()).log(Level.SEVERE, null, ex);
                                    throw ex;
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    
                    // Samples are saved only after modelling and projection succeed, since any
                    // earlier exception leaves this block before the save.
                    if(this.saveSamples){
                        this.samples.save(this.samplesFilename);
                    }

                } catch (Exception ex) {
                    Logger.getLogger(PLSProjectionComp.class.getName()).log(Level.SEVERE, null, ex);
                    throw new IOException(ex.getMessage(), ex);
                }                
            }            
        }
    }

    /**
     * Sets only the points matrix; any samples already set stay in place and will be used as they
     * are.
     */
    @Override
    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        this.originalMatrix = matrix;
    }
    
    
    /**
     * With samples supplied, execute skips sampling, groups these rows by their own class values,
     * and trains on them, while still projecting every row of the points matrix.
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix, @Param(name = "samples") AbstractMatrix s) {
        this.originalMatrix = matrix;
        this.samples = s;
    }

    @Override
    public AbstractMatrix output() {
        return this.projection;
    }

    @Override
    public AbstractParametersView getParametersEditor() {
        // The editor is created on first request and the same instance is returned afterwards.
        if (this.paramview == null) {
            this.paramview = new PLSProjectionParamView(this);
        }
        return this.paramview;
    }

    @Override
    public void reset() {
        // Parameters such as file names, sample count, factor count and method stay set for the
        // next run.
        this.projection = null;
        this.originalMatrix = null;
        this.samples = null;
    }
    
    
    /**
     * Target number of samples, also divided among clusters or classes by the sampling methods.
     */
    public int getNumberSamples(){
        return this.nrosamples;
    }
    
    
    public void setNumberSamples(int nrsamples){
        this.nrosamples = nrsamples;
    }
    
    public boolean isSaveModel() {
        return this.saveModel;
    }

    public void setSaveModel(boolean saveModel) {
        this.saveModel = saveModel;
    }

    public String getModelOutFilename() {
        return this.modelOutFilename;
    }

    public void setModelOutFilename(String f) {
        this.modelOutFilename = f;
    }
    
    public String getModelInFilename() {
        return this.modelInFilename;
    }

    public void setModelInFilename(String f) {
        this.modelInFilename = f;
    }
    
    public boolean isEqualSamplesByClass() {
        return this.equalsSamplesByClass;
    }

    public void setEqualSamplesByClass(boolean e) {
        this.equalsSamplesByClass = e;
    }
    
    /**
     * getNroFactors/setNroFactors and getNumberFactors/setNumberFactors read and write the same
     * field.
     */
    public int getNroFactors(){
        return this.nrofactors;
    }
    
    public void setNroFactors(int n){
        this.nrofactors = n;
    }       
    
    public boolean isSaveSamples(){
        return this.saveSamples;
    }
    
    public void setSaveSamples(boolean b){
        this.saveSamples = b;
    }
    
    public String getSamplesFilename(){
        return this.samplesFilename;
    }
    
    public void setSamplesFilename(String s){
        this.samplesFilename = s;
    }
    
    public int getPLSMethod() {
        return this.method;
    }

    public void setPLSMethod(int method) {
        this.method = method;
    }
    
    public int getNumberFactors(){
        return this.nrofactors;
    }
    
    public void setNumberFactors(int n){
        this.nrofactors=n;
    }
    
    public boolean isRadViz(){
        return this.isRadviz;
    }
    
    public void setRadViz(boolean selected){
        this.isRadviz = selected;
    }
    
    public boolean isUseAllasSamples() {
        return this.useAllasSamples;
    }

    public void setUseAllasSamples(boolean selected) {
        this.useAllasSamples = selected;
    }
    
    
    public int getSamplingMethod(){
        return this.samplingMethod;
    }
    
    public void setSamplingMethod(int s){
        this.samplingMethod = s;
    }
    
    
    public int getNumClusters() {
        return this.numClusters;
    }

    public void setNumClusters(int numClusters) {
        this.numClusters = numClusters;
    }
    
    
    public DissimilarityFactory.DissimilarityType getDissimilarityType(){
        return this.disstype;
    }
    
    public void setDissimilarityType(DissimilarityFactory.DissimilarityType diss){
        this.disstype = diss;
    }   
    
    public void setTypeClusterSample(int typeClusterSample) {
        this.typeClusterSample = typeClusterSample;
    }

    public int getTypeClusterSample() {
        return this.typeClusterSample;
    }        
    
    /**
     * When true, random sampling takes up to nrosamples divided by the number of classes rows from
     * each class instead of drawing from all rows at once.
     */
    private boolean equalsSamplesByClass = false;    
    
    /**
     * Target sample count, default 10.
     */
    private int nrosamples = 10;
    private boolean saveModel;
    private boolean saveSamples;    
    private boolean isRadviz;
    private String modelInFilename = "";
    private String modelOutFilename = "";      
    private String samplesFilename;     
    /**
     * Number of PLS factors, default 2, used both to train and to project.
     */
    private int nrofactors = 2;    
    /**
     * 0 builds one model per class, 1 builds one multi-response model, and any other value
     * produces no projection.
     */
    private int method;

    /**
     * The transient fields below are left out of Java serialization, so only the parameters are
     * kept.
     */
    private transient PLSProjectionParamView paramview;
    private transient AbstractMatrix projection;
    private transient AbstractMatrix originalMatrix;
    /**
     * When non-null at execute time, used as the training rows instead of drawing new samples.
     */
    private transient AbstractMatrix samples;

    private boolean useAllasSamples = false;
    private int samplingMethod = 0; // 0 - Random Sampling, 1 - Bisecting Kmeans, 2 - XMeans, 3 - Each Class
    /**
     * Cluster count, used only by bisecting k-means.
     */
    private int numClusters;

    /**
     * Distance used for clustering and for ranking cluster members against their centroid.
     */
    private DissimilarityFactory.DissimilarityType disstype = DissimilarityFactory.DissimilarityType.EUCLIDEAN;
    /**
     * Class value to row positions in samples; the cluster sampler also keeps classes with no
     * sampled rows here, as empty lists.
     */
    private HashMap<Float,ArrayList<Integer>> classes;
    
    private int typeClusterSample = 0; // 0 - Nearest neighbors, 1 - Centering
    
    // Inserts the pair keeping the list sorted by ascending value
    private void insertPair(Pair p, ArrayList<Pair> list){        
        
        // The scan stops at the first element whose value is not smaller than p's, so p goes
        // before equal values; with values [1, 3, 5], p.value 4 stops at index 2, giving [1, 3, 4,
        // 5].
        int index = 0;
        if(list==null)
            list = new ArrayList<>();

        while ((index < list.size())&&(p.value>list.get(index).value)){
            index++;
        }   

        // Appending when the scan ran past the end keeps the list ascending for a value larger
        // than all others.
        if(index<list.size())
            list.add(index, p);        
        else
            list.add(p);
    }
    
    /**
     * Returns one list per centroid row, each holding (row index, distance) pairs sorted by
     * distance and cut to at most nrosamples / clusters.size() entries. clusters.get(i) must hold
     * the members of centroid i, as row indices into the points matrix.
     */
    private ArrayList[] getNeighbors(AbstractMatrix centroids, ArrayList<ArrayList<Integer>> clusters){
        // Integer division: nrosamples 10 with 3 clusters allows 3 per cluster, 9 samples in all.
        // With fewer samples than clusters it is 0, and for typeClusterSample 0 or 1 every list
        // ends empty.
        int numNeighbors = this.nrosamples/clusters.size();
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(this.disstype);
        ArrayList[] ret = new ArrayList[centroids.getRowCount()];
        
        for(int i=0;i<centroids.getRowCount();i++){
            // Every cluster gets a list, so a cluster without members gives an empty one.
            ret[i]=new ArrayList<>();
            for(int j=0;j<clusters.get(i).size();j++){
                AbstractVector instance = this.originalMatrix.getRow(clusters.get(i).get(j));                
                
                AbstractVector centroid = centroids.getRow(i);
                float dist = diss.calculate(centroid, instance);
                this.insertPair(new Pair(clusters.get(i).get(j), dist), ret[i]);
                // Trimming after each insertion keeps the list at numNeighbors. Type 0 drops the
                // last pair, leaving the nearest members. Type 1 drops the middle one: with 2
                // allowed, distances 1, 2, 3 leave 1 and 3, and a later 4 leaves 1 and 4, keeping
                // the nearest and farthest seen. Other typeClusterSample values keep every member.
                if(ret[i].size()>numNeighbors){
                    if(this.typeClusterSample==0){
                        ret[i].remove(ret[i].size()-1);
                    } else if(this.typeClusterSample==1){
                        ret[i].remove(ret[i].size()/2);
                    }
                }
            }
        }        
        
        return ret;
    }
    
    /**
     * Clusters the points matrix by the given type, picks members near each centroid through
     * getNeighbors, and returns them as a new matrix, appended cluster by cluster. classes
     * receives each chosen row's position in that matrix.
     */
    private AbstractMatrix getClusteringSamples(int type, String typeMatrix) throws IOException{
        
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(this.disstype);
        ArrayList<ArrayList<Integer>> clusters = null;
        AbstractMatrix centroids = null;
        
        // Running Bisecting Kmeans to create the clusters
        if(type==1){    

            // Uses numClusters as the cluster count.
            BKmeans bkmeans = new BKmeans(this.numClusters);
            clusters = bkmeans.execute(diss, this.originalMatrix);
            centroids = bkmeans.getCentroids();
            
        } 
        // Running XMeans to create the clusters
        else if(type==2){
            XmeansWeka xmeans = new XmeansWeka(1,100);
            clusters = xmeans.execute(diss, this.originalMatrix);
            centroids = xmeans.getCentroids();
        }        
        // Using whole classes as cluster
        else if(type==3){
            
            // Type 3 makes each class one cluster, with its mean vector as the centroid.
            clusters = new ArrayList<>();
            HashMap<Float,ArrayList<Integer>> lclasses = new HashMap<>();            
            
            // Add instances to the list of classes
            for(int i=0;i<this.originalMatrix.getRowCount();i++){
                AbstractVector v = this.originalMatrix.getRow(i);
                if(!lclasses.containsKey(v.getKlass()))
                    lclasses.put(v.getKlass(), new ArrayList<Integer>());
                lclasses.get(v.getKlass()).add(i);
            } 
            
            Iterator it = lclasses.entrySet().iterator();
            while(it.hasNext()){                            
                Map.Entry e = (Map.Entry)it.next();
                clusters.add((ArrayList)e.getValue());        
            }
            
            lclasses = null;
            System.gc();
            
            centroids = getLabelsCentroids(clusters, diss);
        }                        
            
        // Centroid rows and clusters must be in the same order, since getNeighbors pairs them by
        // index.
        ArrayList[] nn = getNeighbors(centroids, clusters);

        AbstractMatrix retSamples = null;
        // Dense unless the source file says sparse, also when no source type is known.
        if(typeMatrix.equalsIgnoreCase("S"))
            retSamples = new SparseMatrix();
        else
            retSamples = new DenseMatrix();
        
        retSamples.setAttributes(this.originalMatrix.getAttributes());
        
        ArrayList<String> labels = new ArrayList<>();
        
        // Every class value in the points matrix becomes a key before any row is added, so classes
        // with no chosen rows still appear, with an empty list.
        for(int i=0;i<this.originalMatrix.getRowCount();i++){
            AbstractVector v = this.originalMatrix.getRow(i);
            if(!this.classes.containsKey(v.getKlass()))
                this.classes.put(v.getKlass(), new ArrayList<Integer>());
        }
        
        for(int i=0;i<nn.length;i++){
            for(int j=0;j<nn[i].size();j++){
                
                AbstractVector row = this.originalMatrix.getRow(((Pair)nn[i].get(j)).index);
                
                if(row!=null){
                    
                    retSamples.addRow(row);
                    
                    if(!this.classes.containsKey(row.getKlass()))
                        this.classes.put(row.getKlass(), new ArrayList<Integer>());
                    // The stored position is the row's place in retSamples, not its index in the
                    // points matrix.
                    this.classes.get(row.getKlass()).add(retSamples.getRowCount()-1);
                    
                }
                
                // Labels are taken by the row's index in the points matrix, in the same order the
                // rows are appended.
                labels.add(this.originalMatrix.getLabels().get(((Pair)nn[i].get(j)).index));
            }
        }  
        retSamples.setLabels(labels);
        
        return retSamples;        
    }
    
    /**
     * Returns the random sample matrix and fills classes with positions inside it, either drawing
     * from all rows or taking an equal share from each class.
     */
    private AbstractMatrix getRandomSamples(String typeMatrix){
        
        AbstractMatrix retSamples = null;
        // Dense unless the source file says sparse, also when no source type is known.
        if(typeMatrix.equalsIgnoreCase("S"))
            retSamples = new SparseMatrix();
        else
            retSamples = new DenseMatrix();
        
        retSamples.setAttributes(this.originalMatrix.getAttributes());

        ArrayList<String> labels = new ArrayList<>();
        
        // Samples drawn regardless of class
        if(!this.equalsSamplesByClass){            
            
            // Row indices are drawn uniformly; a row that retSamples reports as already present is
            // skipped, so drawing repeats until the matrix holds nrosamples rows.
            if(this.nrosamples<this.originalMatrix.getRowCount()){
                // Getting random samples...
                Random r = new Random();        
                while(retSamples.getRowCount()<this.nrosamples){

                    int index = r.nextInt(this.originalMatrix.getRowCount());

                    if(!retSamples.contains(this.originalMatrix.getRow(index))){
                        retSamples.addRow(this.originalMatrix.getRow(index));
                        labels.add(this.originalMatrix.getLabel(index));                        
                        
                        if(!this.classes.containsKey(this.originalMatrix.getRow(index).getKlass()))
                            this.classes.put(this.originalMatrix.getRow(index).getKlass(), new ArrayList<Integer>());
                        this.classes.get(this.originalMatrix.getRow(index).getKlass()).add(retSamples.getRowCount()-1);
                    }
                }                

                retSamples.setLabels(labels);
            } 
            // Otherwise, uses the original matrix itself
            else {
                // Uses the points matrix itself, so positions recorded in classes are its own row
                // indices.
                retSamples = this.originalMatrix;

                // Add instances to the list of classes
                for(int i=0;i<this.originalMatrix.getRowCount();i++){
                    AbstractVector v = this.originalMatrix.getRow(i);
                    if(!this.classes.containsKey(v.getKlass()))
                        this.classes.put(v.getKlass(), new ArrayList<Integer>());
                    this.classes.get(v.getKlass()).add(i);
                }                 
            }
        } else {
            
            // Add instances to the list of classes
            for(int i=0;i<this.originalMatrix.getRowCount();i++){
                AbstractVector v = this.originalMatrix.getRow(i);
                if(!this.classes.containsKey(v.getKlass()))
                    this.classes.put(v.getKlass(), new ArrayList<Integer>());
                this.classes.get(v.getKlass()).add(i);
            }            
            
            // Example: nrosamples 10 over 3 classes gives 3 per class; a class with only 2 rows
            // keeps both and is not padded, so the total can fall below nrosamples.
            int numInstancesPerClass = this.nrosamples/this.classes.size();

            if(numInstancesPerClass>0){
                
                Random r = new Random();
                Iterator it = this.classes.entrySet().iterator();
                while(it.hasNext()){                                    
                    
                    Map.Entry e = (Map.Entry)it.next();
                    ArrayList<Integer> klass = (ArrayList)e.getValue();      
                    
                    // Removing random members until numInstancesPerClass remain keeps a random
                    // subset of each larger class.
                    while(klass.size()>numInstancesPerClass){                                        
                        klass.remove(r.nextInt(klass.size()));
                    }                                
                }            

                 it = this.classes.entrySet().iterator();
                while(it.hasNext()){                                    
                    
                    Map.Entry e = (Map.Entry)it.next();
                    ArrayList<Integer> klass = (ArrayList)e.getValue();
                    
                    for(int i=0;i<klass.size();i++){
                        AbstractVector v = this.originalMatrix.getRow(klass.get(i));
                        labels.add(this.originalMatrix.getLabel(klass.get(i)));
                        retSamples.addRow(v);
                        // Replaces the original index with the row's position in retSamples, so
                        // classes ends up indexing the returned matrix.
                        klass.set(i, retSamples.getRowCount()-1);
                    }
                }

                 retSamples.setLabels(labels);
            } else {                
                // With fewer samples than classes, a copy of the whole points matrix is used, and
                // the original indices in classes match the copy's rows.
                try {
                    retSamples = (AbstractMatrix)this.originalMatrix.clone();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(PLSProjectionComp.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }        
        
        return retSamples;        
    }    
    
    /**
     * Builds one centroid per cluster as the mean of its member rows, in cluster order; each value
     * is divided by the cluster size before summing, so rows (2, 4) and (4, 8) give (3, 6), and an
     * empty cluster gives a zero vector.
     */
    private AbstractMatrix getLabelsCentroids(ArrayList<ArrayList<Integer>> clusters, AbstractDissimilarity diss){
        
        AbstractMatrix centroids = new DenseMatrix();
        
        for(int i=0;i<clusters.size();i++){
            float[] centroidValues = new float[this.originalMatrix.getDimensions()];
            
            for(int j=0;j<clusters.get(i).size();j++){
                AbstractVector row = this.originalMatrix.getRow(clusters.get(i).get(j));
                if(row!=null){
                    for(int k=0;k<row.size();k++){
                        centroidValues[k] += row.getValue(k)/clusters.get(i).size();
                    }
                }
            }
            
            centroids.addRow(new DenseVector(centroidValues));
        }        
        
        return centroids;
    }
}
