/*
 * Builds and runs a one-against-all classifier: one PLS Model per class, each fitted with +1 for
 * that class's samples and -1 for all others. Training goes from createModel, which groups rows by
 * class, through CreateOneAgainstAllModels. Prediction goes through ProjectFeatureVector, which
 * collects each model's regression response; predict then picks the highest response, while reduce
 * keeps all of them. save writes one YAML file per model, a samples file and a serialized index.
 * read, the index constructor and readSamples later resolve these files against the index file's
 * folder.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;

public class OneAgainstAll implements PLSInterface {

    /**
     * A model's position in this list is its response index in ProjectFeatureVector and predict;
     * getModelClass maps that index back to a class id.
     */
    private ArrayList<Model> models;
    /**
     * Factor count of the last model built or loaded; it stays 0 after the directory constructor.
     */
    private int nroFactors;

    public OneAgainstAll() {
        models = new ArrayList<Model>();
    }
    
    public OneAgainstAll(String indexFilename) throws Exception {
        this();
        read(indexFilename);
    }

    public OneAgainstAll(String[] files) throws Exception {
        this();
        loadModels(files);
    }

    /**
     * Loads every file whose name contains prefix anywhere, not only at the start. listFiles gives
     * no fixed order, so model order, and with it response order, can vary between systems.
     * nroFactors is not set here.
     */
    public OneAgainstAll(String directory, String prefix) throws Exception {
        Model model = null;
        File dir = new File(directory);
        models = new ArrayList<Model>();

        if (dir != null && dir.isDirectory()) {
            File files[] = dir.listFiles();
            for (int i=0; i < files.length; i++) {
                if (files[i].getName().contains(prefix)) {
                    long init = System.currentTimeMillis();
                    model = new Model(files[i].getCanonicalPath());
                    long end = System.currentTimeMillis();
                    long diff = end - init;
                    System.out.println("Time spent (PLS Model loading) -> " + diff/1000.0f +" seconds");
                    models.add(model);
                }
            }
        }
    }

    /**
     * Replaces the model list only when files is non-empty, then loads just the entries ending in
     * .yml. nroFactors ends up as the factor count of the last model loaded.
     */
    public void loadModels(String[] files) throws Exception {
        if (files != null && files.length > 0) {
            models = new ArrayList<Model>();
            Model model = null;
            for (int i=0; i < files.length; i++) {
                if (files[i].endsWith(".yml")) {
                    long init = System.currentTimeMillis();
                    model = new Model(files[i]);
                    long end = System.currentTimeMillis();
                    long diff = end - init;
                    System.out.println("Time spent (PLS One against all Model loading) -> " + diff/1000.0f +" seconds");
                    nroFactors = model.getNfactors();
                    models.add(model);
                }
            }
        }
    }

    /**
     * data holds one sample matrix per class, and idClass holds the matching class ids by index.
     * All rows are stacked once into X in class order, and each class gets a response whose
     * entries follow that same order.
     */
    public void CreateOneAgainstAllModels(ArrayList<PLSMatrix> data, int nfactors, ArrayList<Float> idClass) throws Exception {
        ArrayList<Integer> vNsamples = new ArrayList();
        ArrayList<Integer> vclass = new ArrayList();
        int nfeatures = 0;
        // The feature count comes from the first matrix that has columns, so empty classes are
        // allowed; if no matrix has columns, this throws.
        for (int ii=0; ii < data.size(); ii++) {
            if (data.get(ii).getNCols() > 0) {
                nfeatures = data.get(ii).getNCols();
                break;
            }
        }
        if (nfeatures ==0) {
            throw new Exception("error nfeatures = 0\n");
        }
        int nclasses = data.size();
        int totalSamples=0;
        for (int i=0; i < nclasses; i++) {
            vNsamples.add(data.get(i).getNRows());
            totalSamples+= data.get(i).getNRows();
        }
        PLSMatrix X = new PLSMatrix(totalSamples,nfeatures);
        int idx = 0;
        for (int i=0; i < nclasses; i++) {
            for (int j=0; j < data.get(i).getNRows(); j ++) {
                PLSVector tmpVector = data.get(i).getCopyRow(j);
                X.setRow(idx++,tmpVector);
                tmpVector = null;
            }
        }
        long totalDiff = 0;
        // Example: with two classes of 2 and 3 samples, class 0 gets Y = [1,1,-1,-1,-1] and class
        // 1 gets Y = [-1,-1,1,1,1].
        for (int i=0; i < nclasses; i++) {
            PLSVector Y = new PLSVector(totalSamples);
            for (int j=0; j < nclasses; j++) {
                if (i == j) {
                    for (int k=1; k <= vNsamples.get(j); k++)
                        vclass.add(1);
                }
                else {
                    for (int k=1; k <= vNsamples.get(j); k++)
                        vclass.add(-1);
                }
            }
            for (int j=0; j < vclass.size(); j++) {
                Y.setElement(j,(float)vclass.get(j));
            }
            Model model = new Model();
            long init = System.currentTimeMillis();
            // Every model receives the same X; CreatePLSModel fits on the result of X.copy().
            model.CreatePLSModel(X, Y, nfactors,idClass.get(i));
            long end = System.currentTimeMillis();
            long diff = end - init;
            System.out.println("Time spent (PLS One Against All Model creation) -> " + diff/1000.0f +" seconds");
            totalDiff +=diff;
            // Models are appended, so any models already held stay ahead of the new ones and shift
            // their indices.
            models.add(model);
            // Cleared so that the next class builds its response from position 0.
            vclass.clear();
            Y=null;
        }
        System.out.println("Time spent (PLS One Against All Model creation Total Time) -> " + totalDiff/1000.0f +" seconds");
        X=null;
    }

    /**
     * Save all PLS models in yml format (*.yml)
     * @param directory name and location of the models
     * @param prefix name each model
     * @throws Exception
     */
    public void SaveModels(String directory, String prefix) throws Exception {
        String path;
        for (int i=0; i < models.size(); i++) {
            // Files are named by list position, for example prefix_0.yml, not by class id.
            path=directory + File.separator + prefix + "_" + i + ".yml";
            models.get(i).SaveModel(path);
        }        
    }

    /**
     * Project each feature vector in each model
     * Warning!! Before use this method, verify that size(feature vector) == size(feature vector in model)
     * @param features vector of features
     * @return 1-D PLSVector with the responses of each PLS model
     */
    public PLSVector ProjectFeatureVector(PLSVector features) {
        PLSVector projVector = new PLSVector(models.size());
        for (int i=0; i < models.size(); i++) {
            float value = models.get(i).EvaluateRegression(features);
            // A NaN response becomes 0 so that it cannot disturb the comparisons predict makes
            // between responses.
            if (Float.isNaN(value))
                projVector.setElement(i, 0.0f);
            else
                projVector.setElement(i, value);
        }
        return projVector;
    }

    public int getNumberModels() {
        // -1 signals that there is no list at all, as distinct from an empty one.
        if (models!=null)
            return models.size();
        return -1;
    }

    public float getModelClass(int i) {
        // An index at or past the end returns -1, the same value predict returns on failure.
        if (models != null && models.size() > i) {
            return models.get(i).getKlass();
        }
        return -1;
    }

    public float predict(float[] input){
        try {
            // Each float is boxed because PLSVector is built here from an Object array.
            Object[] featureValues = new Object[input.length];
            for (int i = 0; i < input.length; i++) {
                featureValues[i] = new Float(input[i]);
            }
            PLSVector responses = ProjectFeatureVector(new PLSVector(featureValues));
            if (responses == null) {
                return -1.0f;
            }
            int klass = 0;
            float resp = responses.getElement(0);
            // A later model wins only with a strictly larger response, so ties go to the lower
            // index.
            for (int j = 1; j < responses.getNElements(); j++) {
                if (responses.getElement(j) > resp) {
                    resp = responses.getElement(j);
                    klass = j;
                }
            }
            // Maps the winning position to the class id of that model.
            return getModelClass(klass);
        }catch(Exception ex){
            // Any failure is logged and reported as -1, which cannot be told apart from a class
            // whose id is -1.
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1.0f;
    }

    /**
     * Project each feature vector in matrix in each model
     * Warning!! Before use this method, verify that size(feature vector) == size(feature vector in model)
     * @param originalMatrix matrix whose rows are projected
     * @return matrix with the responses of each PLS model per row
     */
    public AbstractMatrix reduce(AbstractMatrix originalMatrix) {
        // Output row i holds every model's response for input row i, with the input row's id and
        // class copied over. Labels come from the input matrix.
        AbstractMatrix responsesMatrix = new DenseMatrix();
        responsesMatrix.setLabels(originalMatrix.getLabels());

        for (int i = 0; i < originalMatrix.getRowCount(); i++) {
            try {
                PLSVector responses = ProjectFeatureVector(new PLSVector(originalMatrix.getRow(i)));
                AbstractVector responsesVector = responses.getAbstractVector();
                responsesVector.setId(originalMatrix.getRow(i).getId());
                responsesVector.setKlass(originalMatrix.getRow(i).getKlass());
                responsesMatrix.addRow(responsesVector);
            } catch (Exception ex) {
                Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return responsesMatrix;
    }

    /**
     * Names each column of reduce's output with the class id of the model at that position. The
     * values are the raw responses; nothing here normalizes them.
     */
    public AbstractMatrix getProbabilities(AbstractMatrix originalMatrix) {
        AbstractMatrix probs = reduce(originalMatrix);
        ArrayList<String> atts = new ArrayList<String>();
        for (int i = 0; i < models.size(); i++) {
            atts.add(Float.toString(models.get(i).getKlass()));
        }
        probs.setAttributes(atts);
        return probs;
    }

    /**
     * Writes one YAML file per model, the samples file, and the index file at indexFilename that
     * ties them together.
     */
    public void save(String indexFilename, AbstractMatrix samples) throws Exception {
        HashMap<Float,String> mapClasses = new HashMap<>();
        String path = "";
        String name = "";

        // path keeps its separator, so a name without a folder stays in the working folder.
        if (indexFilename.lastIndexOf(File.separator) != -1) {
            path = indexFilename.substring(0, indexFilename.lastIndexOf(File.separator) + 1);
        }
        // Example, with / as separator: out/run.ind gives path out/ and name run, model files such
        // as out/run_model_2.0.yml, and the samples file out/run_samples.data.
        name = indexFilename.substring(path.length());
        if (name.lastIndexOf(".ind") != -1) {
            name = name.substring(0, name.lastIndexOf(".ind"));
        }
        for (int i=0; i < models.size(); i++) {
            try {
                models.get(i).SaveModel(path + name + "_model_" + Float.toString(getModelClass(i)) + ".yml");
                // The index stores names without the folder, so read resolves them against
                // wherever the index file sits. Models sharing a class id keep only the last name.
                mapClasses.put(getModelClass(i), name + "_model_" + Float.toString(getModelClass(i)) + ".yml");
            } catch (Exception ex) {
                Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
                // A model that fails to save stops the whole save, while failures on the samples
                // or the index are only logged.
                throw ex;
            }
        }
        try {
            samples.save(path + name + "_samples.data");
        } catch (IOException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(indexFilename);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes two objects in this order: the class-to-file map, then the samples file name.
            // read uses the first and readSamples the second.
            oos.writeObject(mapClasses);
            oos.writeObject(name + "_samples.data");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Loads the models named in the index, resolving each name against the index file's folder.
     * Models are appended in the map's iteration order, which need not match the order they were
     * saved in. Each model's class comes from its own YAML file, not from the map key.
     */
    public void read(String indexFilename) throws Exception {
        FileInputStream fis = null;
        try {
            File f = new File(indexFilename);

            if (f != null) {
                fis = new FileInputStream(indexFilename);
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object obj = ois.readObject();
                HashMap<Float,String> mapClasses = (HashMap<Float,String>) obj;
                for (int i=0; i < mapClasses.size(); i++) {
                    Model model = null;
                    // The map is not modified inside the loop, so each rebuilt values() array
                    // keeps the same order and position i stays consistent.
                    String nameModel = (String) mapClasses.values().toArray()[i];
                    String path = "";
                    if (indexFilename.lastIndexOf(File.separator) != -1) {
                        path= indexFilename.substring(0, indexFilename.lastIndexOf(File.separator) + 1);
                    }
                    model = new Model(path + nameModel);
                    nroFactors = model.getNfactors();
                    models.add(model);
                }
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            // Missing files, read errors and unknown classes are logged and then rethrown to the
            // caller.
            throw ex;
        } catch (IOException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception ex) {
                Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Groups row indices by class id, then builds one matrix per class in the map's iteration
     * order. idClass is filled in that same order, so model i always belongs to idClass i.
     */
    public void createModel(AbstractMatrix samples, int nroFactors) throws Exception {
        this.nroFactors = nroFactors;
        HashMap<Float,ArrayList<Integer>> mapClassesSamples = new HashMap<Float,ArrayList<Integer>>();
        for (int i=0; i < samples.getRowCount(); i++) {
            AbstractVector v = samples.getRow(i);
            if (!mapClassesSamples.containsKey(v.getKlass()))
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            mapClassesSamples.get(v.getKlass()).add(i);
        }
        ArrayList<Float> idClass = new ArrayList<Float>();
        Iterator it = mapClassesSamples.entrySet().iterator();
        ArrayList<PLSMatrix> matrices = new ArrayList<PLSMatrix>();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            idClass.add((Float)e.getKey());
            ArrayList<Integer> klassInstances = (ArrayList<Integer>)e.getValue();
            AbstractMatrix sample = new DenseMatrix();
            sample.setAttributes(samples.getAttributes());
            ArrayList<String> labels = new ArrayList<String>();
            for (int i=0; i < klassInstances.size(); i++) {
                AbstractVector v = samples.getRow(klassInstances.get(i));
                labels.add(samples.getLabel(klassInstances.get(i)));
                sample.addRow(v);
            }
            matrices.add(new PLSMatrix(sample));
        }
        CreateOneAgainstAllModels(matrices, nroFactors, idClass);
    }

    /**
     * Expects the index file written by save, not the samples file itself. The first object is
     * skipped, and the second, the samples file name, is resolved against the index's folder and
     * loaded through MatrixFactory.
     */
    public AbstractMatrix readSamples(String samplesFilename) {
        FileInputStream fis = null;
        Object obj = null;
        String path;

        try {
            fis = new FileInputStream(samplesFilename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            obj = ois.readObject();
            obj = ois.readObject();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally {
            try {
                if (fis != null)
                    fis.close();
                // Returning inside finally makes every path end here, so any failure, including a
                // missing index, gives null.
                if (obj == null)
                    return null;
                path = "";
                if (samplesFilename.lastIndexOf(File.separator) != -1)
                    path = samplesFilename.substring(0, samplesFilename.lastIndexOf(File.separator) + 1);
                return MatrixFactory.getInstance(path+obj);
            } catch (Exception ex) {
                Logger.getLogger(OneAgainstAll.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
    }

    public int getNroFactors() {
        return nroFactors;
    }
}
