package lwpr;

import java.io.IOException;
import java.util.HashMap;

import lwpr.util.LWPRSample;

/**
 * An LWPR classifier: one output per class, the class of output j given by getModelClass(j).
 */
public interface LWPRInterface {

    /**
     * Sets the learning parameters; throws for a kernel other than "Gaussian" or "BiSquare".
     */
    public void setModelsParameters(float initD, float initAlpha, boolean onlyDiag, float wGen, float wPrune,
            float metaRate, boolean useMeta, boolean updateD, String kernel) throws Exception;

    /**
     * Trains on one sample of class klass; yp, when not null, receives the outputs predicted for x
     * before the update.
     */
    public void updateModel(float[] x, float klass, double[] yp);

    /**
     * For each output, the activation-weighted mean of the predictions of the receptive fields
     * activated above cutoff (0 where none is).
     */
    public double[] predict(float[] x, float cutoff);

    public float getModelClass(int i);

    public void saveBinary(String filename, HashMap<Integer, LWPRSample> samples) throws IOException;
}
