/*
 * Reduces the input matrix with a PLSReduction of nrofactors factors, using either a model loaded
 * from modelInFilename or one trained on samples drawn from the input. When no model file is
 * given, execute caps the sample count at the row count, picks k-means or x-means, has the PLS
 * code select cluster samples, optionally saves them and the model, and reduces the whole input
 * with that model. On both paths, method selects the one-against-all builder (0) or the
 * multi-class one (1). Settings are plain fields set through the parameter view; the matrices are
 * transient and are cleared by reset.
 */
package pls.dimensionalityreduction.semisupervised;

import datamining.clustering.Clustering;
import datamining.clustering.Kmeans;

import distance.dissimilarity.DissimilarityFactory;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseMatrix;

import pls.dimensionalityreduction.PLSReduction;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

import xmeans.XmeansWeka;

/**
 * Pipeline component that reduces the dimensionality of unlabelled data with PLS. The model is
 * loaded from file, or trained on rows sampled out of the input by clustering and labelled with
 * their cluster.
 */
@VisComponent(hierarchy = "Transformation.Dimension Reduction",
name = "PLS Semi-Supervised Dimensionality Reduction",
description = "reduce the data dimensionality using Partial Least Squares (PLS) trained on cluster samples.")
public class PLSSemiSupervisedReductionComp implements AbstractComponent
{

    public static final long serialVersionUID = 1L;

    /**
     * Errors from loading, building or reducing are logged and raised as IOException, as in the
     * other PLS components.
     */
    @Override
    public void execute() throws IOException
    {
        // In a headless run the dialog call itself throws, before the IOException is reached.
        if (originalMatrix == null)
        {
            JOptionPane.showMessageDialog(null, "A data set should be informed!");
            throw new IOException("A data set should be informed!");
        }
        PLSReduction pls = new PLSReduction(nrofactors);
        // A non-empty model file wins: no clustering or sampling happens, and the sampling and
        // clustering settings are ignored.
        if ((modelInFilename != null) && (!modelInFilename.isEmpty()))
        {
            try
            {
                // A method other than 0 or 1 matches no case and leaves reduced as it was, which
                // is null after reset.
                switch (method)
                {
                    case 0:
                        reduced = pls.reduce(originalMatrix, pls.buildOAAModel(modelInFilename));
                        break;
                    case 1:
                        reduced = pls.reduce(originalMatrix, pls.buildMultiClassModel(modelInFilename));
                        break;
                }
            } catch (Exception ex)
            {
                Logger.getLogger(PLSSemiSupervisedReductionComp.class.getName()).log(Level.SEVERE, null, ex);
                throw new IOException(ex.getMessage(), ex);
            }
            // Returning here keeps a loaded model from being rebuilt or overwritten below.
            return;
        }
        // Caps the sample count at the number of input rows, for this run only.
        int numSamples = nrosamples;
        // For example, nrosamples 10 on a 6-row input asks for 6 samples.
        if (numSamples > originalMatrix.getRowCount())
        {
            numSamples = originalMatrix.getRowCount();
        }
        Clustering clustering = null;
        // Any other clusteringMethod leaves clustering null, and that null is passed on to the
        // sampling call.
        switch (clusteringMethod)
        {
            case 0://k-means
                // numClusters defaults to 0 and is read only for k-means.
                clustering = new Kmeans(numClusters);
                break;
            case 1://x-means
                clustering = new XmeansWeka(1, 100);
                break;
        }
        // The sample matrix takes the storage type of the input: sparse for sparse input, dense
        // otherwise. It is handed empty to getClusteringSamples and is the matrix that is saved
        // and trained on afterwards.
        samples = (originalMatrix instanceof SparseMatrix) ? new SparseMatrix() : new DenseMatrix();
        pls.getClusteringSamples(originalMatrix, numSamples, typeClusterSample, DissimilarityFactory.getInstance(disstype), clustering, samples);
        if (saveSamples)
        {
            // Saving happens before any model is built, so the samples file is written even when
            // building fails; an IOException from save propagates unwrapped.
            samples.save(samplesFileName);
        }
        // Passes null as the model file when saveModel is false, whatever modelOutFilename holds.
        String modelOut = saveModel ? modelOutFilename : null;
        try
        {
            switch (method)
            {
                case 0:
                    reduced = pls.reduce(originalMatrix, pls.buildOAAModel(samples, modelOut));
                    break;
                case 1:
                    reduced = pls.reduce(originalMatrix, pls.buildMultiClassModel(samples, modelOut));
                    break;
            }
        } catch (Exception ex)
        {
            // Any failure from building or reducing is logged and rethrown as IOException, keeping
            // its message and cause; IOException is the only checked type execute declares.
            Logger.getLogger(PLSSemiSupervisedReductionComp.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex.getMessage(), ex);
        }
    }

    public void input(@Param(name = "points matrix") AbstractMatrix matrix)
    {
        this.originalMatrix = matrix;
    }

    public AbstractMatrix output()
    {
        return reduced;
    }

    @Override
    public AbstractParametersView getParametersEditor()
    {
        // The view is created once and then reused; because the field is transient, the view is
        // rebuilt after deserialization.
        if (paramview == null)
        {
            paramview = new PLSSemiSupervisedReductionParamView(this);
        }
        return paramview;
    }

    @Override
    public void reset()
    {
        // Clears only the per-run matrices; all settings survive a reset.
        reduced = null;
        originalMatrix = null;
        samples = null;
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

    /**
     * The clustering method: 0 k-means, 1 x-means.
     */
    public int getSamplingMethod()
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
    private int nrosamples = 10;
    private boolean saveModel;
    private boolean saveSamples;
    private String modelInFilename = "";
    private String modelOutFilename = "";
    private String samplesFileName = "";
    private int nrofactors = 2;
    private int method;
    /**
     * The transient fields hold the editor and the per-run matrices, so only the settings are kept
     * when the component is serialized.
     */
    private transient PLSSemiSupervisedReductionParamView paramview;
    private transient AbstractMatrix reduced;
    private transient AbstractMatrix originalMatrix;
    private transient AbstractMatrix samples;
    private int clusteringMethod = 0;
    private int numClusters;
    private DissimilarityFactory.DissimilarityType disstype = DissimilarityFactory.DissimilarityType.EUCLIDEAN;
    /**
     * Passed unchanged to getClusteringSamples as the kind of cluster sample to take.
     */
    private int typeClusterSample = 0;
}
