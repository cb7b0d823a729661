/*
 * Tests the semi-supervised reduction component, which trains its PLS models on samples drawn by
 * clustering the input rather than on given classes. The tests cover output width for each PLS
 * method and clustering choice, the sample count across repeated execute calls on one component,
 * and saving models and samples then reducing again from them. Expected ids, classes and values
 * are checked with the helpers shared from PLSComponentsTest.
 */
package pls.dimensionalityreduction.semisupervised;

import static pls.PLSComponentsTest.TEST;
import static pls.PLSComponentsTest.TRAIN;
import static pls.PLSComponentsTest.assertRows;
import static pls.PLSComponentsTest.assertSameValues;

import static org.junit.Assert.assertEquals;

import java.io.File;

import host.Host;
import matrix.AbstractMatrix;
import matrix.MatrixFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PLSSemiSupervisedReductionCompTest {

    /**
     * Passed as the first argument to Host.run.
     */
    static final String COMP = "pls.dimensionalityreduction.semisupervised.PLSSemiSupervisedReductionComp";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reducesWithModelsTrainedOnClusterSamples() throws Exception {
        // one-against-all gives one response per cluster; k-means makes 3 clusters here
        assertRows(TRAIN, 3, Host.run(COMP, TRAIN, "clusteringMethod=0", "numClusters=3", "numberSamples=30", "PLSMethod=0"));
        // PLSMethod=1 gives a 2-column output regardless of the cluster count.
        assertRows(TRAIN, 2, Host.run(COMP, TRAIN, "clusteringMethod=0", "numClusters=3", "numberSamples=30", "PLSMethod=1"));
        // No numClusters is given with clusteringMethod=1.
        assertRows(TRAIN, 2, Host.run(COMP, TRAIN, "clusteringMethod=1", "numberSamples=30", "PLSMethod=1"));
        // The width is not fixed in advance for this setup, so rows are checked against whatever
        // width the output has.
        AbstractMatrix xmeans = Host.run(COMP, TRAIN, "clusteringMethod=1", "numberSamples=30", "PLSMethod=0");
        assertRows(TRAIN, xmeans.getDimensions(), xmeans);
    }

    @Test
    public void keepsItsSampleCountForALargerInput() throws Exception {
        // TEST runs first and TRAIN second on the same component. The samples file after the
        // second run must still hold the requested 40 rows.
        PLSSemiSupervisedReductionComp comp = new PLSSemiSupervisedReductionComp();
        comp.setNumClusters(2);
        comp.setNumberSamples(40);
        comp.setSaveSamples(true);
        comp.setSamplesFilename(new File(tmp.getRoot(), "samples.data").getPath());
        comp.input(MatrixFactory.getInstance(TEST));
        comp.execute();
        comp.input(MatrixFactory.getInstance(TRAIN));
        comp.execute();
        assertEquals(40, MatrixFactory.getInstance(new File(tmp.getRoot(), "samples.data").getPath()).getRowCount());
    }

    @Test
    public void savesModelsAndSamplesAndReducesFromThem() throws Exception {
        File folder = tmp.newFolder("models");
        String samples = new File(folder, "samples.data").getPath();
        AbstractMatrix oaa = Host.run(COMP, TRAIN, "numClusters=3", "numberSamples=30", "PLSMethod=0",
                "saveModel=true", "modelOutFilename=" + folder, "saveSamples=true", "samplesFilename=" + samples);
        // The saved samples match numberSamples: 30 rows.
        assertEquals(30, MatrixFactory.getInstance(samples).getRowCount());
        String models = folder + "/Model_0.yml;" + folder + "/Model_1.yml;" + folder + "/Model_2.yml";
        // The reload run carries no clustering settings and must still reproduce the first run's
        // values within 1e-4.
        assertSameValues(oaa, Host.run(COMP, TRAIN, "PLSMethod=0", "modelInFilename=" + models));

        String model = new File(folder, "y.yml").getPath();
        AbstractMatrix multi = Host.run(COMP, TRAIN, "numClusters=3", "numberSamples=30", "PLSMethod=1",
                "saveModel=true", "modelOutFilename=" + model);
        assertSameValues(multi, Host.run(COMP, TRAIN, "PLSMethod=1", "modelInFilename=" + model));
    }
}
