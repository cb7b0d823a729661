package lwpr.dimensionalityreduction.supervised;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import lwpr.LWPRMulti;
import lwpr.util.LWPRUtil;

import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Class that implements the visualization component that performs the LWPR
 * supervised dimensionality reduction.
 *
 */
@VisComponent( hierarchy = "Transformation.Dimension Reduction", name = "Locally Weighted Projection Regression (LWPR)",
               description = "Reduce the dimensionality of a data set." )
public class LWPRSupervisedReductionComp implements AbstractComponent {

    // Setting the path of the native libraries used through JNA
    static {
        // The native library path is set once, when the class is loaded, so it must come before
        // the first LWPRMulti is built; "./dlls" is resolved against the working directory, not
        // this class's location.
        System.setProperty("jna.library.path", "./dlls");
    }
    /** Class version */
    public static final long serialVersionUID = 1L;
    /** Number of factors to represent the reduced points. The default value is
     * 
     * 2 */
    private int nrofactors = 2;
    /** Boolean flag to indicate if the model generated must be saved */
    private boolean saveModel;
    /** Filename with the model */
    private String modelInFilename = "";
    /** Filename where the model will be saved */
    private String modelOutFilename = "";
    /** Parameters view */
    private transient LWPRSupervisedReductionParamView paramview;
    /** Store the reduced matrix */
    private transient AbstractMatrix reduced;
    /** Store the original matrix */
    private transient AbstractMatrix originalMatrix;
    /** Store the samples used to train the model */
    private transient AbstractMatrix samples;
    /** Parameter controlling distance computing */
    private float initD = 0.25f;
    /** Parameter controlling the learning rate (=1/alpha) */
    private float initAlpha = 250;
    /** Learning rate for updating init_alpha */
    private float metaRate = 250;
    /**  Threshold to decide on the creation of a receptive field */
    private float wGen = 0.1f;
    /** Threshold to decide on the pruning of a receptive field */
    private float wPrune = 0.9f;
    /** Kernel to be used */
    private String kernel = "Gaussian";
    /** Flag to indicate if the distance matrix is diagonal or full */
    private boolean onlyDiag = true;
    /** Flag to indicate whether the distance metric should be adjusted
     */
    private boolean useMeta = false;
    /** Update D */
    private boolean updateD = true;

    /**
     * Method that executes the LWPR supervised dimensionality reduction.
     *
     * @throws java.io.IOException
     */
    @Override
    public void execute() throws IOException {

        if (originalMatrix == null) {
            JOptionPane.showMessageDialog(null, "A data set should be informed!");
            throw new IOException("A data set should be informed!");
        }
        LWPRMulti lwprModel = null;

        // A non-empty input filename takes precedence, so the samples and all the tuning fields
        // below are ignored and the loaded model keeps its own settings.
        if (modelInFilename != null && !modelInFilename.isEmpty()) {
            //Load the blob model
            lwprModel = new LWPRMulti(modelInFilename);
        } else {
            if (samples == null) {
                JOptionPane.showMessageDialog(null, "The model(s) should be informed!");
                throw new IOException("The model(s) should be informed!");
            }

            // The class list is in ascending order, and a class's position in it becomes its
            // output column: classes {0, 2, 5} map to columns 0, 1 and 2. Reordering this list
            // changes the meaning of every reduced column.
            ArrayList<Float> numElementsByClass = getNumberClasses(samples);

            // The input width is taken from the points matrix, so the samples must have the same
            // number of columns as the points they will later project.
            int dimInput = originalMatrix.getDimensions();

            //Building the model with default parameters
            lwprModel = new LWPRMulti(dimInput, numElementsByClass.size(), "LWPR Model");
            //Setting the parameters of the model
            lwprModel.setInitD(initD);
            lwprModel.setInitAlpha(initAlpha);
            lwprModel.setDiagOnly(onlyDiag);
            lwprModel.setWGen(wGen);
            lwprModel.setWPrune(wPrune);
            lwprModel.setMetaRate(metaRate);
            lwprModel.setUseMeta(useMeta);
            lwprModel.setUpdateD(updateD);
            // A rejected kernel name stops the run before training.
            try {
                lwprModel.setKernel(kernel);
            } catch (Exception ex) {
                Logger.getLogger(LWPRSupervisedReductionComp.class.getName()).log(Level.SEVERE, null, ex);
                throw new IOException(ex.getMessage(), ex);
            }

            // Small sample sets are trained over several shuffled passes, larger ones in a single pass
            if (samples.getRowCount() < 2000) {
                // Below 2000 rows, the samples make 20 passes, each in a fresh random order. For
                // example, 1999 rows give 39980 updates, while 2000 rows take the single-pass
                // branch and give only 2000.
                for (int iter = 0; iter < 20; iter++) {
                    // Reranking the samples
                    Integer[] indexes = LWPRUtil.randomPermutation(samples.getRowCount());
                    for (int i = 0; i < indexes.length; i++) {
                        float[] response = new float[numElementsByClass.size()];
                        Arrays.fill(response, 0.0f);
                        // This builds a one-hot target. Class 2 in {0, 2, 5} gives [0, 1, 0].
                        // Every sample's class was collected from the same samples, so indexOf
                        // never returns -1 here.
                        response[numElementsByClass.indexOf(samples.getRow(indexes[i]).getKlass())] = 1.0f;
                        lwprModel.updateModel(samples.getRow(indexes[i]).toArray(), response);
                    }
                }
            } else {
                // The single pass feeds rows in matrix order, without shuffling, so any ordering
                // in the samples (such as rows grouped by class) reaches the model as is.
                for (int i = 0; i < samples.getRowCount(); i++) {
                    float[] response = new float[numElementsByClass.size()];
                    Arrays.fill(response, 0.0f);
                    response[numElementsByClass.indexOf(samples.getRow(i).getKlass())] = 1.0f;
                    lwprModel.updateModel(samples.getRow(i).toArray(), response);
                }
            }
        }

        if (lwprModel != null) {
            // Projecting it back
            reduced = new DenseMatrix();
            reduced.setLabels(originalMatrix.getLabels());

            for (int i = 0; i < originalMatrix.getRowCount(); i++) {

                // The output width is the model's output count, which for a freshly trained model
                // is the number of distinct classes in the samples, not nrofactors.
                double response[] = lwprModel.predict(originalMatrix.getRow(i).toArray(), 0.001f);
                float[] vector = new float[response.length];
                for (int j = 0; j < response.length; j++) {
                    vector[j] = (float) response[j];
                }
                // The id and class of each source row are carried over, so row i of the result
                // matches row i of the points matrix.
                reduced.addRow(new DenseVector(vector, originalMatrix.getRow(i).getId(),
                                               originalMatrix.getRow(i).getKlass()));

            }

            // Saving happens after projection and applies to a loaded model too, so the loaded
            // file can be written back under the output name.
            if (saveModel) {
                lwprModel.saveBinary(modelOutFilename, null);
            }
        }
    }

    /**
     * Method that returns all classes of a given data set.
     *
     * @param matrix Matrix with the original data.
     * @return ArrayList<Float>
     */
    public ArrayList<Float> getNumberClasses2(AbstractMatrix matrix) {

        // This keeps classes in order of first appearance, not sorted. execute does not use it,
        // and its order would give different column assignments from getNumberClasses.
        ArrayList<Float> numElementClasses = new ArrayList<Float>();

        for (int i = 0; i < matrix.getRowCount(); i++) {
            if (!numElementClasses.contains(matrix.getRow(i).getKlass())) {
                numElementClasses.add(matrix.getRow(i).getKlass());
            }
        }
        return numElementClasses;
    }

    /**
     * Method that returns all classes of a given data set, in ascending order.
     *
     * @param matrix Matrix with the original data.
     * @return ArrayList<Float>
     */
    public ArrayList<Float> getNumberClasses(AbstractMatrix matrix) {

        // Only the keys matter, and the stored value is always 1. The TreeMap sorts keys with
        // Float.compareTo, which agrees with the Float.equals that indexOf later uses.
        TreeMap<Float, Integer> mapElementClasses = new TreeMap<Float, Integer>();

        for (int i = 0; i < matrix.getRowCount(); i++) {
            if (!mapElementClasses.containsKey(matrix.getRow(i).getKlass())) {
                mapElementClasses.put(matrix.getRow(i).getKlass(), 1);
            }
        }
        ArrayList<Float> numElementClasses = new ArrayList<Float>();

        // The keys come out in ascending order, which fixes the class-to-column mapping in
        // execute. An empty matrix gives an empty list.
        for (int i = 0; i < mapElementClasses.keySet().toArray().length; i++) {
            numElementClasses.add((Float) mapElementClasses.keySet().toArray()[i]);

        }

        return numElementClasses;
    }

    /**
     * Method that inputs the matrix with the original data.
     *
     * @param matrix Matrix with the original data.
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        // This overload leaves any samples from an earlier two-argument call in place, and they
        // are used again unless reset is called.
        originalMatrix = matrix;
    }

    /**
     * Method that inputs the matrix with the original data.
     *
     * @param matrix Matrix with the original data.
     * @param sampleMatrix Sample matrix with the original data.
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix,
                      @Param(name = "samples") AbstractMatrix sampleMatrix) {
        originalMatrix = matrix;
        samples = sampleMatrix;
    }

    /**
     * Method that outputs the reduced matrix.
     *
     * @return LWPR reduced matrix.
     */
    public AbstractMatrix output() {
        return reduced;
    }

    /**
     * Method that return the parameters view.
     *
     * @return Parameters view.
     */
    @Override
    public AbstractParametersView getParametersEditor() {
        // The view is created lazily and then reused, so later calls return the same editor bound
        // to this component.
        if (paramview == null) {
            paramview = new LWPRSupervisedReductionParamView(this);
        }
        return paramview;
    }

    /**
     * Method that resets the results of the component.
     */
    @Override
    public void reset() {
        // Only the data and result are cleared. Tuning parameters, save flag and filenames keep
        // their values for the next execute.
        reduced = null;
        originalMatrix = null;
        samples = null;
    }

    /**
     * Method that verifies if the generated model must be saved.
     *
     * @return Boolean flag.
     */
    public boolean isSaveModel() {
        return saveModel;
    }

    /**
     * Method that updates the boolean flag.
     *
     * @param saveModel Boolean flag set by the user.
     */
    public void setSaveModel(boolean saveModel) {
        this.saveModel = saveModel;
    }

    /**
     * Method that returns the filename where the model will be stored.
     *
     * @return Filename.
     */
    public String getModelOutFilename() {
        return modelOutFilename;
    }

    /**
     * Method that updates the filename where the model will be stored.
     *
     * @param filename Filename set by the user.
     */
    public void setModelOutFilename(String filename) {
        this.modelOutFilename = filename;
    }

    /**
     * Method that returns the filename of the saved model.
     *
     * @return Filename.
     */
    public String getModelInFilename() {
        return modelInFilename;
    }

    /**
     * Method that updates the filename with the model.
     *
     * @param filename Filename of the LWPR model
     */
    public void setModelInFilename(String filename) {
        this.modelInFilename = filename;
    }

    /**
     * Method that verifies the number of factors that must be used to reduce
     * the dimensionality of the original files.
     *
     * @return Number of factors.
     */
    public int getNumberFactors() {
        return nrofactors;
    }

    /**
     * Method that updates the number of factors that must be used to reduce the
     * dimensionality of the original files.
     *
     * @param numberFactors Number of factors to use in the reduction.
     */
    public void setNumberFactors(int numberFactors) {
        this.nrofactors = numberFactors;
    }

    /**
     * Method that verifies the initial value of the distance paramter.
     *
     * @return Distance parameter initial value.
     */
    public float getInitD() {
        return initD;
    }

    /**
     * Method that verifies the initial value of the diagonal only parameter.
     *
     * @return Diagonal only parameter initial value.
     */
    public boolean isDiagonalOnly() {
        return onlyDiag;
    }

    /**
     * Method that verifies the initial value of the alpha parameter.
     *
     * @return Alpha parameter initial value.
     */
    public float getInitAlpha() {
        return initAlpha;
    }

    /**
     * Method that verifies if the distance metric should be adjusted.
     *
     * @return Boolean value.
     */
    public boolean isMeta() {
        return useMeta;
    }

    /**
     * Method that returns the meta rate value.
     *
     * @return Meta rate.
     */
    public float getMetaRate() {
        return metaRate;
    }

    /**
     * Method that returns the w gen value.
     *
     * @return W gen value.
     */
    public float getWGen() {
        return wGen;
    }

    /**
     * Method that returns the w prune value.
     *
     * @return W prune value.
     */
    public float getWPrune() {
        return wPrune;
    }

    /**
     * Method that returns the update d parameter.
     *
     * @return Boolean value.
     */
    public boolean isUpdateD() {
        return updateD;
    }

    /**
     * Method that returns the kernel.
     *
     * @return Kernel.
     */
    public String getKernel() {
        return kernel;
    }

    /**
     * Method that updates the initial value of the distance paramter.
     *
     * @param initD Distance parameter initial value.
     */
    public void setInitD(float initD) {
        this.initD = initD;
    }

    /**
     * Method that updates the initial value of the diagonal parameter.
     *
     * @param diagonalOnly Diagonal initial value.
     */
    public void setDiagonalOnly(boolean diagonalOnly) {
        this.onlyDiag = diagonalOnly;
    }

    /**
     * Method that updates the initial value of the alpha parameter.
     *
     * @param initAlpha Alpha parameter initial value.
     */
    public void setInitAlpha(float initAlpha) {
        this.initAlpha = initAlpha;
    }

    /**
     * Method that set the meta rate parameters.
     *
     * @param metaRate Meta rate.
     */
    public void setMetaRate(float metaRate) {
        this.metaRate = metaRate;
    }

    /**
     * Method that set the w prune parameters.
     *
     * @param wPrune W prune value.
     */
    public void setWPrune(float wPrune) {
        this.wPrune = wPrune;
    }

    /**
     * Method that updates the kernel.
     *
     * @param kernel Kernel.
     */
    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    /**
     * Method that defines if the distance metric should be adjusted.
     *
     * @param meta Boolean value.
     */
    public void setMeta(boolean meta) {
        this.useMeta = meta;
    }

    /**
     * Method that set the w gen parameters.
     *
     * @param wGen W gen value.
     */
    public void setWGen(float wGen) {
        this.wGen = wGen;
    }

    /**
     * Method that set the update d parameters.
     *
     * @param updateD Boolean value.
     */
    public void setUpdateD(boolean updateD) {
        this.updateD = updateD;
    }
    
}
