/*
 * Trains one single-output LWPRMulti per class and treats model j's output as the score of class
 * j. Training sends every sample to all models with a one-hot target, and prediction collects each
 * model's single output. Saving writes each model to its own file plus an index of classes and
 * file names, which the loading constructor reads back in the same order.
 */
package lwpr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import lwpr.util.LWPRSample;

/**
 * One-against-all LWPR: one single-output model per class, in ascending class order, each trained
 * towards 1 for its own class and 0 for the others.
 */
public class LWPROAA implements LWPRInterface {

    private ArrayList<Float> classes = new ArrayList<Float>();
    private ArrayList<LWPRMulti> models = new ArrayList<LWPRMulti>();

    public LWPROAA(int nIn, TreeMap<Float, Integer> classCounts, String name) {
        // TreeMap keys iterate in ascending order, so classes and models share one index; the
        // counts themselves are not used.
        for (Float klass : classCounts.keySet()) {
            classes.add(klass);
            models.add(new LWPRMulti(nIn, 1, name + " " + klass));
        }
    }

    /**
     * Loads the index file written by saveBinary and the class models beside it.
     */
    public LWPROAA(String indexFilename) throws IOException {
        File folder = new File(indexFilename).getAbsoluteFile().getParentFile();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(indexFilename))) {
            classes = (ArrayList<Float>) in.readObject();
            for (String name : (ArrayList<String>) in.readObject()) {
                // File names in the index are relative and are resolved against the index file's
                // own folder; only the first two objects are read, so stored samples are skipped.
                models.add(new LWPRMulti(new File(folder, name).getPath()));
            }
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
    }

    public void setModelsParameters(float initD, float initAlpha, boolean onlyDiag, float wGen, float wPrune,
            float metaRate, boolean useMeta, boolean updateD, String kernel) throws Exception {
        // An unknown kernel throws at the first model, after that model's other settings have
        // already changed, and leaves the later models untouched.
        for (LWPRMulti model : models) {
            model.setModelsParameters(initD, initAlpha, onlyDiag, wGen, wPrune, metaRate, useMeta, updateD, kernel);
        }
    }

    public void updateModel(float[] x, float klass, double[] yp) {
        for (int j = 0; j < models.size(); j++) {
            // Compares class values numerically after unboxing; a klass not among the classes
            // gives every model a target of 0.
            double[] prediction = models.get(j).updateModel(x, new float[]{classes.get(j) == klass ? 1 : 0});
            if (yp != null) {
                yp[j] = prediction[0];
            }
        }
    }

    public double[] predict(float[] x, float cutoff) {
        double[] prediction = new double[models.size()];
        for (int j = 0; j < models.size(); j++) {
            prediction[j] = models.get(j).predict(x, cutoff)[0];
        }
        return prediction;
    }

    public float getModelClass(int i) {
        return classes.get(i);
    }

    /**
     * Writes the index file and, beside it, each class's model as NAME_model_CLASS.bin.
     */
    public void saveBinary(String indexFilename, HashMap<Integer, LWPRSample> samples) throws IOException {
        File index = new File(indexFilename).getAbsoluteFile();
        // For index m.ind and class 2.0 this gives m_model_2.0.bin next to the index; a name
        // without .ind is kept whole.
        String name = index.getName().replaceFirst("\\.ind$", "");
        ArrayList<String> names = new ArrayList<String>();
        for (int j = 0; j < models.size(); j++) {
            names.add(name + "_model_" + classes.get(j) + ".bin");
            models.get(j).saveBinary(new File(index.getParentFile(), names.get(j)).getPath(), null);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(index))) {
            out.writeObject(classes);
            out.writeObject(names);
            out.writeObject(samples);
        }
    }
}
