/*
 * Wraps the PLS classifier as a pipeline component: a matrix arrives through input, execute labels
 * its rows, and output hands out the labeled copy. Fields hold the settings that choose between
 * loading saved models, training on a separate training file, or training on rows sampled from the
 * input by clustering, while method picks one-against-all (0) or multi-class (1) PLS. reset drops
 * only the data matrices, so the settings carry over between runs.
 */
package pls.klassifier;

import datamining.clustering.Clustering;
import datamining.clustering.Kmeans;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseMatrix;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

import xmeans.XmeansWeka;

@VisComponent(hierarchy = "Classification.PLS",
name = "Partial Least Square Classifier (PLS)",
description = "Classify a collection using PLS technique.")
public class PLSClassifierComp implements AbstractComponent
{

    // Serial Version UID
    public static final long serialVersionUID = 1L;

    /**
     * Errors from loading, building or classifying are logged and raised as IOException, as are a
     * missing input, a missing training set and a failed training set load.
     */
    @Override
    public void execute() throws IOException
    {
        if (testMatrix == null)
        {
            // Missing input is shown in a dialog as well as thrown.
            JOptionPane.showMessageDialog(null, "A data set should be informed!");
            throw new IOException("A data set should be informed!");
        }
        // A new classifier each run picks up the current factor count.
        PLSClassifier pls = new PLSClassifier(nrofactors);
        if (!useSampling)
        {
            // When sampling is off, a non-empty model name takes priority over the training file;
            // for method 0 it is a semicolon-separated list of model files.
            if ((modelInFilename != null) && (!modelInFilename.isEmpty()))
            {
                try
                {
                    // A method other than 0 or 1 runs nothing and leaves labeledMatrix as it was.
                    switch (method)
                    {
                        case 0:
                            labeledMatrix = pls.classify(testMatrix, pls.buildOAAModel(modelInFilename));
                            break;
                        case 1:
                            labeledMatrix = pls.classify(testMatrix, pls.buildMultiClassModel(modelInFilename));
                            break;
                    }
                } catch (Exception ex)
                {
                    Logger.getLogger(PLSClassifierComp.class.getName()).log(Level.SEVERE, null, ex);
                    throw new IOException(ex.getMessage(), ex);
                }
            }
            else
            {
                if ((this.trainingSetFileName == null) || (this.trainingSetFileName.isEmpty()))
                {
                    JOptionPane.showMessageDialog(null, "The training set should be informed!");
                    throw new IOException("The training set should be informed!");
                }
                // The loaded training set stays in samples until reset.
                samples = MatrixFactory.getInstance(trainingSetFileName);
                if (samples == null)
                {
                    JOptionPane.showMessageDialog(null, "Problems on loading the training set!");
                    throw new IOException("Problems on loading the training set!");
                }
                // A null name makes the build skip saving. The configured name stays for later
                // runs.
                String modelOut = saveModel ? modelOutFilename : null;
                try
                {
                    switch (method)
                    {
                        case 0:
                            labeledMatrix = pls.classify(testMatrix, pls.buildOAAModel(samples, modelOut));
                            break;
                        case 1:
                            labeledMatrix = pls.classify(testMatrix, pls.buildMultiClassModel(samples, modelOut));
                            break;
                    }
                } catch (Exception ex)
                {
                    Logger.getLogger(PLSClassifierComp.class.getName()).log(Level.SEVERE, null, ex);
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
        else
        {
            // Caps the sample count at the number of input rows, for this run only.
            int numSamples = nrosamples;
            if (numSamples > testMatrix.getRowCount())
            {
                numSamples = testMatrix.getRowCount();
            }
            // The same dissimilarity drives the clustering and the ranking of rows against their
            // centroid.
            AbstractDissimilarity diss = DissimilarityFactory.getInstance(disstype);
            Clustering clustering = null;
            // Method 0 uses k-means with numClusters; method 1 uses x-means, which is not given
            // numClusters.
            switch (clusteringMethod)
            {
                case 0://k-means
                    clustering = new Kmeans(numClusters);
                    break;
                case 1://x-means
                    clustering = new XmeansWeka(1, 100);
                    break;
            }
            // samples is replaced by an empty matrix of the input's storage kind; for any other
            // kind it keeps its earlier value.
            if (testMatrix instanceof SparseMatrix)
            {
                samples = new SparseMatrix();
            }
            else if (testMatrix instanceof DenseMatrix)
            {
                samples = new DenseMatrix();
            }
            // Rows sampled here are labeled with their cluster index, so the model learns the
            // clusters and the input is classified into them.
            pls.getClusteringSamples(testMatrix, numSamples, typeClusterSample, diss, clustering, samples);
            if (samples != null)
            {
                if (saveSamples)
                {
                    // The sampled training set is written before training, so it is saved even if
                    // the build then fails.
                    samples.save(samplesFileName);
                }
                String modelOut = saveModel ? modelOutFilename : null;
                try
                {
                    switch (method)
                    {
                        case 0:
                            labeledMatrix = pls.classify(testMatrix, pls.buildOAAModel(samples, modelOut));
                            break;
                        case 1:
                            labeledMatrix = pls.classify(testMatrix, pls.buildMultiClassModel(samples, modelOut));
                            break;
                    }
                } catch (Exception ex)
                {
                    Logger.getLogger(PLSClassifierComp.class.getName()).log(Level.SEVERE, null, ex);
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
    }

    public void input(@Param(name = "points matrix") AbstractMatrix matrix)
    {
        this.testMatrix = matrix;
    }

    public AbstractMatrix output()
    {
        // Null until execute completes a classification, and again after reset.
        return labeledMatrix;
    }

    @Override
    public AbstractParametersView getParametersEditor()
    {
        // Created on first request and reused afterwards.
        if (paramview == null)
        {
            paramview = new PLSClassifierParamView(this);
        }

        return paramview;
    }

    @Override
    public void reset()
    {
        // Clears data only; every setting stays for the next run.
        labeledMatrix = null;
        testMatrix = null;
        samples = null;
    }

    public String getTrainingSetFileName()
    {
        return trainingSetFileName;
    }

    public void setTrainingSetFileName(String value)
    {
        trainingSetFileName = value;
    }

    public int getPLSMethod()
    {
        return method;
    }

    public void setPLSMethod(int method)
    {
        this.method = method;
    }

    public int getNroFactors()
    {
        return nrofactors;
    }

    public void setNroFactors(int n)
    {
        nrofactors = n;
    }

    public boolean isUseSampling()
    {
        return useSampling;
    }

    public void setUseSampling(boolean value)
    {
        useSampling = value;
    }

    public int getClusteringMethod()
    {
        return clusteringMethod;
    }

    public void setClusteringMethod(int s)
    {
        this.clusteringMethod = s;
    }

    public int getNumberSamples()
    {
        return nrosamples;
    }

    public void setNumberSamples(int nrsamples)
    {
        this.nrosamples = nrsamples;
    }

    public boolean isSaveSamples()
    {
        return saveSamples;
    }

    public void setSaveSamples(boolean b)
    {
        this.saveSamples = b;
    }

    public String getSamplesFilename()
    {
        return samplesFileName;
    }

    public void setSamplesFilename(String f)
    {
        this.samplesFileName = f;
    }

    public boolean isEqualSamplesByClass()
    {
        return this.equalsSamplesByClass;
    }

    public void setEqualSamplesByClass(boolean e)
    {
        this.equalsSamplesByClass = e;
    }

    public void setTypeClusterSample(int i)
    {
        this.typeClusterSample = i;
    }

    public int getTypeClusterSample()
    {
        return typeClusterSample;
    }

    public int getNumClusters()
    {
        return numClusters;
    }

    public void setNumClusters(int numClusters)
    {
        this.numClusters = numClusters;
    }

    public DissimilarityFactory.DissimilarityType getDissimilarityType()
    {
        return disstype;
    }

    public void setDissimilarityType(DissimilarityFactory.DissimilarityType diss)
    {
        this.disstype = diss;
    }

    public boolean isSaveModel()
    {
        return saveModel;
    }

    public void setSaveModel(boolean saveModel)
    {
        this.saveModel = saveModel;
    }

    public String getModelOutFilename()
    {
        return modelOutFilename;
    }

    public void setModelOutFilename(String modelOutFilename)
    {
        this.modelOutFilename = modelOutFilename;
    }

    public String getModelInFilename()
    {
        return modelInFilename;
    }

    public void setModelInFilename(String f)
    {
        this.modelInFilename = f;
    }
    private boolean equalsSamplesByClass = false;
    /**
     * Target number of training rows drawn when sampling; execute caps it at the input row count
     * for that run.
     */
    private int nrosamples = 10;
    /**
     * When false, execute passes a null output name, so built models are not written.
     */
    private boolean saveModel;
    private boolean saveSamples;
    /**
     * A non-empty value makes execute load models instead of training, when sampling is off.
     */
    private String modelInFilename = "";
    private String modelOutFilename = "";
    private String trainingSetFileName = "";
    private String samplesFileName = "";
    private boolean useSampling = false;
    private int nrofactors = 2;
    /**
     * 0 selects one-against-all models and 1 the multi-class model; defaults to 0.
     */
    private int method;
    /**
     * Transient: the editor and data matrices are rebuilt or supplied at run time and are skipped
     * when the component is serialized.
     */
    private transient PLSClassifierParamView paramview;
    private transient AbstractMatrix labeledMatrix;
    private transient AbstractMatrix testMatrix;
    private transient AbstractMatrix samples;
    private int clusteringMethod = 0;
    /**
     * Cluster count used by k-means only; it stays 0 unless set.
     */
    private int numClusters;
    private DissimilarityFactory.DissimilarityType disstype = DissimilarityFactory.DissimilarityType.EUCLIDEAN;
    /**
     * 0 keeps the nearest rows of each cluster; 1 drops middle-ranked rows, keeping the nearest
     * and farthest, when a cluster's list overflows.
     */
    private int typeClusterSample = 0;
}
