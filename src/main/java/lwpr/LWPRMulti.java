package lwpr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lwpr.util.LWPRSample;

/**
 * Locally Weighted Projection Regression (Vijayakumar, D'Souza and Schaal, 2005) with nIn inputs
 * and nOut outputs, each output learnt by receptive fields of its own. As a classifier, output j
 * stands for the j-th of its classes.
 */
public class LWPRMulti implements LWPRInterface, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    float initD = 0.25f, initAlpha = 250, wGen = 0.1f, wPrune = 0.9f, metaRate = 250;
    boolean diagOnly = true, useMeta = false, updateD = true;
    String kernel = "Gaussian";
    private ArrayList<Float> classes = new ArrayList<Float>();
    private ArrayList<ArrayList<ReceptiveField>> fields = new ArrayList<ArrayList<ReceptiveField>>();

    public LWPRMulti(int nIn, int nOut, String name) {
        this.name = name;
        for (int k = 0; k < nOut; k++) {
            fields.add(new ArrayList<ReceptiveField>());
        }
    }

    /**
     * Loads a model written by saveBinary, with its settings and classes.
     */
    public LWPRMulti(String filename) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filename))) {
            LWPRMulti saved = (LWPRMulti) in.readObject();
            name = saved.name;
            initD = saved.initD;
            initAlpha = saved.initAlpha;
            wGen = saved.wGen;
            wPrune = saved.wPrune;
            metaRate = saved.metaRate;
            diagOnly = saved.diagOnly;
            useMeta = saved.useMeta;
            updateD = saved.updateD;
            kernel = saved.kernel;
            classes = saved.classes;
            fields = saved.fields;
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
    }

    public void setInitD(float initD) {
        this.initD = initD;
    }

    /**
     * The metric's learning rate starts at 1/initAlpha.
     */
    public void setInitAlpha(float initAlpha) {
        this.initAlpha = initAlpha;
    }

    public void setDiagOnly(boolean diagOnly) {
        this.diagOnly = diagOnly;
    }

    public void setWGen(float wGen) {
        this.wGen = wGen;
    }

    public void setWPrune(float wPrune) {
        this.wPrune = wPrune;
    }

    public void setMetaRate(float metaRate) {
        this.metaRate = metaRate;
    }

    public void setUseMeta(boolean useMeta) {
        this.useMeta = useMeta;
    }

    public void setUpdateD(boolean updateD) {
        this.updateD = updateD;
    }

    public void setKernel(String kernel) throws Exception {
        if (!kernel.equals("Gaussian") && !kernel.equals("BiSquare")) {
            throw new Exception("Unknown kernel: " + kernel);
        }
        this.kernel = kernel;
    }

    public void setClasses(ArrayList<Float> classes) {
        this.classes = classes;
    }

    public void setModelsParameters(float initD, float initAlpha, boolean onlyDiag, float wGen, float wPrune,
            float metaRate, boolean useMeta, boolean updateD, String kernel) throws Exception {
        setInitD(initD);
        setInitAlpha(initAlpha);
        setDiagOnly(onlyDiag);
        setWGen(wGen);
        setWPrune(wPrune);
        setMetaRate(metaRate);
        setUseMeta(useMeta);
        setUpdateD(updateD);
        setKernel(kernel);
    }

    /**
     * Trains every output on (x, y): each field learns x weighted by its activation; a new field
     * is centred on x when none is activated above wGen, and of the two most activated fields the
     * larger is removed when both are activated above wPrune.
     *
     * @return the outputs predicted for x before the update
     */
    public double[] updateModel(float[] x, float[] y) {
        double[] prediction = new double[fields.size()];
        for (int k = 0; k < fields.size(); k++) {
            ArrayList<ReceptiveField> rfs = fields.get(k);
            ReceptiveField first = null, second = null;
            double w1 = 0, w2 = 0, sumW = 0, sumWY = 0;
            for (ReceptiveField rf : rfs) {
                double w = rf.activation(x, kernel);
                double p = rf.predict(x);
                sumW += w;
                sumWY += w * p;
                rf.update(x, y[k], w, p, this);
                if (w > w1) {
                    second = first;
                    w2 = w1;
                    first = rf;
                    w1 = w;
                } else if (w > w2) {
                    second = rf;
                    w2 = w;
                }
            }
            prediction[k] = sumW > 0 ? sumWY / sumW : 0;
            if (w1 <= wGen) {
                ReceptiveField rf = new ReceptiveField(x, this);
                rf.update(x, y[k], 1, rf.predict(x), this);
                rfs.add(rf);
            }
            if (w2 > wPrune) {
                rfs.remove(first.size() > second.size() ? first : second);
            }
        }
        return prediction;
    }

    /**
     * Trains the one-hot target of klass's position in the classes.
     */
    public void updateModel(float[] x, float klass, double[] yp) {
        float[] y = new float[fields.size()];
        y[classes.indexOf(klass)] = 1;
        double[] prediction = updateModel(x, y);
        if (yp != null) {
            System.arraycopy(prediction, 0, yp, 0, prediction.length);
        }
    }

    public double[] predict(float[] x, float cutoff) {
        double[] prediction = new double[fields.size()];
        for (int k = 0; k < fields.size(); k++) {
            double sumW = 0, sumWY = 0;
            for (ReceptiveField rf : fields.get(k)) {
                double w = rf.activation(x, kernel);
                if (w > cutoff) {
                    sumW += w;
                    sumWY += w * rf.predict(x);
                }
            }
            prediction[k] = sumW > 0 ? sumWY / sumW : 0;
        }
        return prediction;
    }

    public float getModelClass(int i) {
        return classes.get(i);
    }

    /**
     * Writes the model, its settings and classes, then the training samples (may be null).
     */
    public void saveBinary(String filename, HashMap<Integer, LWPRSample> samples) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename))) {
            out.writeObject(this);
            out.writeObject(samples);
        }
    }

}
