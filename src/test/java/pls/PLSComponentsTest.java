/*
 * Tests that run the PLS projection, reduction, classifier and semi-supervised reduction
 * components end to end. Most runs go through Host.run with a component class name, an input file
 * and "name=value" settings. A few tests call the setters, then input and execute, directly. The
 * static helpers assertRows, assertSameValues and accuracy check outputs against data re-read from
 * disk, and the semi-supervised test class imports them. Save-then-reload tests train once with
 * saveModel, run again with modelInFilename, and expect matching values.
 */
package pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import datamining.clustering.Clustering;
import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;
import host.Host;
import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import pls.dimensionalityreduction.PLSReduction;
import pls.dimensionalityreduction.PLSReductionComp;
import pls.dimensionalityreduction.semisupervised.PLSSemiSupervisedReductionComp;
import pls.klassifier.PLSClassifier;
import pls.klassifier.PLSClassifierComp;
import pls.projection.PLSProjectionComp;
import vispipelinebasics.interfaces.AbstractParametersView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PLS components, driven as the host stand-in drives them.
 */
public class PLSComponentsTest {

    /**
     * Relative paths, so the tests must run with the project root as the working directory. They
     * are public for reuse by other test classes and are copied into place by
     * mainRunsOnTheExampleData.
     */
    public static final String TRAIN = "data/iris_train.data";
    public static final String TEST = "data/iris_test.data";
    /**
     * Fully qualified component class names, passed as the first argument to Host.run.
     */
    static final String PROJECTION = "pls.projection.PLSProjectionComp";
    static final String REDUCTION = "pls.dimensionalityreduction.PLSReductionComp";
    static final String CLASSIFIER = "pls.klassifier.PLSClassifierComp";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so names like "y.yml" or
     * "models" can repeat from test to test without clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only builds a path inside the test's folder; nothing is created on disk.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /**
     * The output has a row for each input row, with its id and class, and the given width.
     */
    public static void assertRows(String input, int dimensions, AbstractMatrix output) throws Exception {
        // Re-reads the input file to get the expected ids and classes. Rows are compared by
        // position, so the component must keep the input's row order. Classes must be exactly
        // equal (delta 0).
        AbstractMatrix points = MatrixFactory.getInstance(input);
        assertEquals(points.getRowCount(), output.getRowCount());
        assertEquals(dimensions, output.getDimensions());
        for (int i = 0; i < points.getRowCount(); i++) {
            assertEquals(points.getRow(i).getId(), output.getRow(i).getId());
            assertEquals(points.getRow(i).getKlass(), output.getRow(i).getKlass(), 0);
        }
    }

    /**
     * Checks only the first expected.getDimensions() columns of each row, within 1e-4. Ids and
     * classes are not compared.
     */
    public static void assertSameValues(AbstractMatrix expected, AbstractMatrix actual) {
        assertEquals(expected.getRowCount(), actual.getRowCount());
        for (int i = 0; i < expected.getRowCount(); i++) {
            for (int j = 0; j < expected.getDimensions(); j++) {
                assertEquals(expected.getRow(i).getValue(j), actual.getRow(i).getValue(j), 1e-4);
            }
        }
    }

    /**
     * Fraction of rows whose class equals the class at the same index of TEST; for example, 27
     * matches out of 30 rows gives 0.9. The classified matrix must keep TEST's row order and have
     * at least as many rows.
     */
    public static float accuracy(AbstractMatrix classified) throws Exception {
        AbstractMatrix truth = MatrixFactory.getInstance(TEST);
        int right = 0;
        for (int i = 0; i < truth.getRowCount(); i++) {
            if (classified.getRow(i).getKlass() == truth.getRow(i).getKlass()) {
                right++;
            }
        }
        // The float cast avoids integer division, which would give 0 unless every row matched.
        return right / (float) truth.getRowCount();
    }

    @Test
    public void projectionTrainsOnEachKindOfSamples() throws Exception {
        // Each inner array is one set of sampling settings, appended after the method argument.
        String[][] samplings = {{"useAllasSamples=true"}, {"samplingMethod=0", "numberSamples=20"},
            {"samplingMethod=0", "numberSamples=21", "equalSamplesByClass=true"},
            {"samplingMethod=1", "numClusters=3", "numberSamples=30"}, {"samplingMethod=2", "numberSamples=30"},
            {"samplingMethod=3", "numberSamples=30", "typeClusterSample=1"}};
        for (String[] sampling : samplings) {
            // Every sampling setup runs with PLSMethod 0 and 1, making 12 runs in all.
            for (int method = 0; method < 2; method++) {
                // Argument layout is component, input file, method, then the sampling settings
                // copied in from index 3.
                String[] args = new String[sampling.length + 3];
                args[0] = PROJECTION;
                args[1] = TRAIN;
                args[2] = "PLSMethod=" + method;
                System.arraycopy(sampling, 0, args, 3, sampling.length);
                // one response per class for one-against-all, one column per factor otherwise
                assertRows(TRAIN, method == 0 ? 3 : 2, Host.run(args));
            }
        }
    }

    /**
     * Feeds a matrix straight to the component, so no source file name is available for sampling.
     * No PLSMethod is set here, and the expected width of 3 matches the PLSMethod=0 runs above.
     */
    @Test
    public void projectionSamplesAMatrixWithoutSourceFile() throws Exception {
        for (int sampling = 0; sampling < 2; sampling++) {
            PLSProjectionComp comp = new PLSProjectionComp();
            // The input has to be given before execute; each pass builds a fresh component so
            // settings from the previous pass don't carry over.
            comp.input(MatrixFactory.getInstance(TRAIN));
            comp.setSamplingMethod(sampling);
            comp.setNumClusters(3);
            comp.setNumberSamples(30);
            comp.execute();
            assertRows(TRAIN, 3, comp.output());
        }
    }

    @Test
    public void failuresToLoadOrSaveAModelAreReported() throws Exception {
        // The loads name a model file that was never written. The save targets "none/models",
        // whose parent folder does not exist.
        String[][] runs = {{PROJECTION, TRAIN, "PLSMethod=1", "modelInFilename=" + path("none.yml")},
            {PROJECTION, TRAIN, "PLSMethod=0", "useAllasSamples=true", "saveModel=true", "modelOutFilename=" + path("none/models")},
            {CLASSIFIER, TEST, "PLSMethod=1", "modelInFilename=" + path("none.yml")},
            {PLSSemiSupervisedReductionComp.class.getName(), TRAIN, "PLSMethod=1", "modelInFilename=" + path("none.yml")}};
        // Each run must end in IOException. Any other exception type propagates and fails the
        // test.
        for (String[] run : runs) {
            try {
                Host.run(run);
                // Reached only when Host.run returns normally; the message names the component
                // that did not report the failure.
                fail(run[0]);
            } catch (IOException ex) {
            }
        }
    }

    @Test
    public void projectionRadVizGivesClassResponses() throws Exception {
        // With radViz the multi-response method gives one column per class (3) rather than the 2
        // seen for PLSMethod=1 without it.
        AbstractMatrix responses = Host.run(PROJECTION, TRAIN, "PLSMethod=1", "radViz=true", "useAllasSamples=true");
        assertRows(TRAIN, 3, responses);
        // the first row is a setosa: its own class's response is the highest
        float[] first = responses.getRow(0).toArray();
        assertTrue(first[0] > first[1] && first[0] > first[2]);
    }

    @Test
    public void projectionSavesModelsIntoTheFolderAndProjectsFromThem() throws Exception {
        File folder = tmp.newFolder("models");
        // One-against-all writes one file per class, Model_0.yml to Model_2.yml, into the given
        // folder. With useAllasSamples, the saved samples file is expected to hold 60 rows.
        AbstractMatrix trained = Host.run(PROJECTION, TRAIN, "PLSMethod=0", "useAllasSamples=true", "saveModel=true",
                "modelOutFilename=" + folder, "saveSamples=true", "samplesFilename=" + path("samples.data"));
        // Joins the model files with ';' in class order, e.g.
        // "m/Model_0.yml;m/Model_1.yml;m/Model_2.yml". This is the form modelInFilename takes for
        // several models.
        String models = "";
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(folder, "Model_" + i + ".yml").exists());
            models += (i > 0 ? ";" : "") + new File(folder, "Model_" + i + ".yml");
        }
        assertEquals(60, MatrixFactory.getInstance(path("samples.data")).getRowCount());
        assertSameValues(trained, Host.run(PROJECTION, TRAIN, "PLSMethod=0", "modelInFilename=" + models));

        // The multi-response method saves a single model file rather than a folder of them.
        AbstractMatrix multi = Host.run(PROJECTION, TRAIN, "PLSMethod=1", "useAllasSamples=true", "saveModel=true",
                "modelOutFilename=" + path("y.yml"));
        assertSameValues(multi, Host.run(PROJECTION, TRAIN, "PLSMethod=1", "modelInFilename=" + path("y.yml")));
    }

    @Test
    public void reductionToTwoAndThreeDimensionsAndFromSavedModel() throws Exception {
        // numberDimensions sets the output width.
        assertRows(TRAIN, 3, Host.run(REDUCTION, TRAIN, "numberDimensions=3", "useAllasSamples=true"));
        AbstractMatrix reduced = Host.run(REDUCTION, TRAIN, "numberDimensions=2", "useAllasSamples=true",
                "saveModel=true", "modelOutFilename=" + path("y.yml"));
        assertRows(TRAIN, 2, reduced);
        // The reload run sets no numberDimensions, yet must reproduce the 2-column values.
        assertSameValues(reduced, Host.run(REDUCTION, TRAIN, "modelInFilename=" + path("y.yml")));
    }

    @Test
    public void classifierTrainsFromTrainingSetAndFromSavedModels() throws Exception {
        File folder = tmp.newFolder("models");
        // TEST is the input to classify. TRAIN is named separately as the training set.
        AbstractMatrix oaa = Host.run(CLASSIFIER, TEST, "trainingSetFileName=" + TRAIN, "PLSMethod=0",
                "saveModel=true", "modelOutFilename=" + folder);
        assertTrue(accuracy(oaa) >= 0.8f);
        // Builds the same ';'-joined list as in the projection test, here with '/' as the
        // separator.
        String models = folder + "/Model_0.yml;" + folder + "/Model_1.yml;" + folder + "/Model_2.yml";
        assertSameValues(oaa, Host.run(CLASSIFIER, TEST, "modelInFilename=" + models, "PLSMethod=0"));

        AbstractMatrix multi = Host.run(CLASSIFIER, TEST, "trainingSetFileName=" + TRAIN, "PLSMethod=1",
                "nroFactors=3", "saveModel=true", "modelOutFilename=" + path("y.yml"));
        assertTrue(accuracy(multi) >= 0.8f);
        AbstractMatrix reloaded = Host.run(CLASSIFIER, TEST, "modelInFilename=" + path("y.yml"), "PLSMethod=1");
        // The reloaded multi-response model is compared only on the predicted class, not on the
        // output values.
        for (int i = 0; i < multi.getRowCount(); i++) {
            assertEquals(multi.getRow(i).getKlass(), reloaded.getRow(i).getKlass(), 0);
        }
    }

    @Test
    public void classifierLabelsRowsWithTheirClusterSample() throws Exception {
        for (String clustering : new String[]{"clusteringMethod=0", "clusteringMethod=1"}) {
            // With useSampling, each output row's class must be a cluster index rather than a
            // flower class.
            AbstractMatrix labeled = Host.run(CLASSIFIER, TEST, "useSampling=true", clustering, "numClusters=3",
                    "numberSamples=30", "saveSamples=true", "samplesFilename=" + path("samples.data"));
            AbstractMatrix samples = MatrixFactory.getInstance(path("samples.data"));
            float clusters = 0;
            for (int i = 0; i < samples.getRowCount(); i++) {
                // The cluster count is one more than the largest class in the saved samples; for
                // example, sample classes 0, 1 and 2 give 3.
                clusters = Math.max(clusters, samples.getRow(i).getKlass() + 1);
            }
            assertEquals(30, labeled.getRowCount());
            for (int i = 0; i < labeled.getRowCount(); i++) {
                float klass = labeled.getRow(i).getKlass();
                // A class must be a whole number in [0, clusters), e.g. 0, 1 or 2 when clusters is
                // 3.
                assertTrue(klass == Math.round(klass) && klass >= 0 && klass < clusters);
            }
        }
    }

    @Test
    public void classifierKeepsItsSampleCountForALargerInput() throws Exception {
        PLSClassifierComp comp = new PLSClassifierComp();
        comp.setUseSampling(true);
        comp.setNumClusters(2);
        comp.setNumberSamples(40);
        comp.setSaveSamples(true);
        comp.setSamplesFilename(path("samples.data"));
        comp.input(MatrixFactory.getInstance(TEST));
        comp.execute();
        comp.input(MatrixFactory.getInstance(TRAIN));
        comp.execute();
        assertEquals(40, MatrixFactory.getInstance(path("samples.data")).getRowCount());
    }

    @Test
    public void clusterSamplingSkipsAnEmptyCluster() throws Exception {
        // The clustering returns one cluster holding rows 0 to 2 and one empty cluster. It also
        // fills the inherited centroids field with rows 0 and 1, one per returned cluster.
        Clustering oneEmpty = new Clustering() {
            @Override
            public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) {
                centroids = new DenseMatrix();
                centroids.addRow(matrix.getRow(0));
                centroids.addRow(matrix.getRow(1));
                return new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(0, 1, 2)), new ArrayList<Integer>()));
            }
        };
        AbstractMatrix points = MatrixFactory.getInstance(TEST);
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        AbstractMatrix samples = new DenseMatrix();
        // Both PLSClassifier and PLSReduction must produce exactly 2 sample rows despite the empty
        // cluster.
        new PLSClassifier(2).getClusteringSamples(points, 4, 0, diss, oneEmpty, samples);
        assertEquals(2, samples.getRowCount());
        samples = new DenseMatrix();
        new PLSReduction(2).getClusteringSamples(points, 4, 0, diss, oneEmpty, samples);
        assertEquals(2, samples.getRowCount());
    }

    /**
     * Reads a private panel field of the view by name through reflection. getDeclaredField looks
     * only in the view's own class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static boolean shown(AbstractParametersView view, String panel) throws Exception {
        Field field = view.getClass().getDeclaredField(panel);
        field.setAccessible(true);
        return ((Component) field.get(view)).isVisible();
    }

    /**
     * The host opens the editor, which resets it from the component, and OK calls finished.
     */
    @Test
    public void editorsKeepTheStoredSettings() throws Exception {
        PLSClassifierComp classifier = new PLSClassifierComp();
        classifier.setSaveModel(true);
        classifier.setModelOutFilename("c.yml");
        classifier.setUseSampling(true);
        // Opening the editor resets it from the component's settings.
        AbstractParametersView view = classifier.getParametersEditor();
        // With useSampling on, the sampling panel is visible and the training set panel hidden.
        assertTrue(shown(view, "sampling1Panel") && !shown(view, "trainingSetPanel"));
        // finished writes the editor's values back into the component; the settings read
        // afterwards must be the stored ones.
        view.finished();
        assertTrue(classifier.isSaveModel());
        assertEquals("c.yml", classifier.getModelOutFilename());

        PLSProjectionComp projection = new PLSProjectionComp();
        projection.setSaveModel(true);
        projection.setModelOutFilename("p.yml");
        projection.setUseAllasSamples(true);
        projection.setSaveSamples(true);
        projection.getParametersEditor().finished();
        // With useAllasSamples set, finished clears saveSamples but keeps saveModel.
        assertTrue(projection.isSaveModel() && !projection.isSaveSamples());
        assertEquals("p.yml", projection.getModelOutFilename());

        PLSReductionComp reduction = new PLSReductionComp();
        reduction.setSaveModel(true);
        reduction.setUseAllasSamples(true);
        reduction.getParametersEditor().finished();
        assertTrue(reduction.isSaveModel());

        PLSSemiSupervisedReductionComp semi = new PLSSemiSupervisedReductionComp();
        semi.setSaveModel(true);
        semi.setModelOutFilename("s.yml");
        semi.getParametersEditor().finished();
        assertTrue(semi.isSaveModel());
        assertEquals("s.yml", semi.getModelOutFilename());
    }

    /**
     * Headless, the message dialog that comes before the exception is itself refused.
     */
    @Test(expected = HeadlessException.class)
    public void classifierWithoutTrainingSetShowsItsMessage() throws Exception {
        // The expected HeadlessException arises only under a headless AWT. With a display, the
        // dialog would open instead.
        Host.run(CLASSIFIER, TEST, "trainingSetFileName=");
    }

    @Test
    public void mainRunsOnTheExampleData() throws Exception {
        // Runs pls.Main as a separate process whose working directory is a fresh temp folder, so
        // the files it reads and writes stay inside that folder.
        File folder = tmp.newFolder("main");
        // Where the backslash is not a path separator, this whole name is a single file inside the
        // folder.
        Files.copy(Paths.get(TRAIN), new File(folder, "E:\\PLS\\ImagensCorel_Train.data").toPath());
        Files.copy(Paths.get(TEST), new File(folder, "E:\\PLS\\ImagensCorel_Test.data").toPath());
        // Uses the same Java installation and class path as the test JVM. inheritIO sends the
        // child's output to the test log, and waitFor blocks until the child exits.
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "pls.Main")
                .directory(folder).inheritIO().start();
        assertEquals(0, main.waitFor());
        assertTrue(new File(folder, "E:\\ModelY_Java.yml").exists());
        // The first line of the written matrix must read exactly "30 2".
        assertEquals("30 2", Files.readAllLines(new File(folder, "E:\\Low_JAVA.matrix").toPath()).get(0));
    }
}
