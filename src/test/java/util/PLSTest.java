/*
 * Unit tests of the PLS utility classes. They cover the two-class and response-fitting Model,
 * PLSYMatrix for several classes, OneAgainstAll, PLSMatrix and PLSVector storage and helpers,
 * Maths matrix routines, and Storage. The matrix and vector helpers turn literal arrays into PLS
 * types, and iris reads the shared data files. Most tests train a model, save it under the
 * per-test temporary folder, read it back through a constructor or reader, and require the same
 * predictions or values.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PLSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes the column count from the first row, so at least one row is required; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    static PLSMatrix matrix(float[][] rows) {
        PLSMatrix m = new PLSMatrix(rows.length, rows[0].length);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                m.setElement(i, j, rows[i][j]);
            }
        }
        return m;
    }

    static PLSVector vector(float... values) {
        PLSVector v = new PLSVector(values.length);
        for (int i = 0; i < values.length; i++) {
            v.setElement(i, values[i]);
        }
        return v;
    }

    /**
     * part is "train" or "test", naming a file under data/ relative to the working directory.
     */
    static AbstractMatrix iris(String part) throws IOException {
        return MatrixFactory.getInstance("data/iris_" + part + ".data");
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void twoClassModelReadBackScoresPositiveAboveNegative() throws Exception {
        // The two point sets lie on opposite sides of the origin, so a model fitted with 2 factors
        // should score (2, 2.5) above (-2, -2).
        PLSMatrix pos = matrix(new float[][]{{1, 2}, {2, 3}, {3, 3.5f}, {2.5f, 2.8f}});
        PLSMatrix neg = matrix(new float[][]{{-1, -2}, {-2, -1}, {-3, -2.5f}, {-1.5f, -2}});
        Model model = new Model();
        model.CreatePLSModel(pos, neg, 2);
        model.SaveModel(path("model.yml"));
        Model loaded = new Model(path("model.yml"));
        assertTrue(loaded.EvaluateRegression(vector(2, 2.5f)) > loaded.EvaluateRegression(vector(-2, -2)));
        // The original and reloaded models must agree at (1, 1) within 1e-4.
        assertEquals(model.EvaluateRegression(vector(1, 1)), loaded.EvaluateRegression(vector(1, 1)), 1e-4);
    }

    @Test
    public void responseModelFitsLinearResponseAndProjects() throws Exception {
        float[][] rows = {{1, 0, 2}, {2, 1, 0}, {0, 3, 1}, {4, 1, 1}, {3, 2, 5}, {1, 4, 3}};
        PLSVector y = new PLSVector(rows.length);
        for (int i = 0; i < rows.length; i++) {
            // y is an exact linear function of the features; for example, row {1, 0, 2} gives 2*1
            // - 0 + 0.5*2 = 3.
            y.setElement(i, 2 * rows[i][0] - rows[i][1] + 0.5f * rows[i][2]);
        }
        Model model = new Model();
        // With as many factors (3) as features, the fit should reproduce y within 1e-3. The last
        // argument is the class the model keeps, as the Storage test reads back through getKlass.
        model.CreatePLSModel(matrix(rows), y, 3, 1f);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(y.getElement(i), model.EvaluateRegression(vector(rows[i])), 1e-3);
        }
        // The projection has one row per input row and one column per factor.
        PLSMatrix scores = model.ProjectFeatureMatrix(matrix(rows));
        assertEquals(rows.length, scores.getNRows());
        assertEquals(3, scores.getNCols());
    }

    /**
     * A prediction counts only when it exactly equals the row's class.
     */
    private static float accuracy(AbstractMatrix test, PLSInterface model) {
        int right = 0;
        for (int i = 0; i < test.getRowCount(); i++) {
            if (model.predict(test.getRow(i).toArray()) == test.getRow(i).getKlass()) {
                right++;
            }
        }
        return right / (float) test.getRowCount();
    }

    private static void assertSamePredictions(AbstractMatrix test, PLSInterface a, PLSInterface b) {
        for (int i = 0; i < test.getRowCount(); i++) {
            assertEquals(a.predict(test.getRow(i).toArray()), b.predict(test.getRow(i).toArray()), 0);
        }
    }

    @Test
    public void multiClassModelPredictsReducesAndReloads() throws Exception {
        AbstractMatrix test = iris("test");
        PLSYMatrix model = new PLSYMatrix();
        // Trained with 3 factors; reduce then yields 3 columns and the probabilities one attribute
        // per class.
        model.createModel(iris("train"), 3);
        assertTrue(accuracy(test, model) >= 0.7f);
        assertEquals(3, model.reduce(test).getDimensions());
        AbstractMatrix probabilities = model.getProbabilities(test);
        assertEquals(test.getRowCount(), probabilities.getRowCount());
        assertEquals(3, probabilities.getAttributes().size());
        model.SaveModel(path("y.yml"), 3, 4);
        assertSamePredictions(test, model, new PLSYMatrix(path("y.yml")));
    }

    @Test
    public void oneAgainstAllPredictsReducesAndReloads() throws Exception {
        AbstractMatrix test = iris("test");
        OneAgainstAll oaa = new OneAgainstAll();
        // Only 2 factors here, yet reduce gives 3 columns, one per class model, and keeps each
        // row's class.
        oaa.createModel(iris("train"), 2);
        assertTrue(accuracy(test, oaa) >= 0.7f);
        AbstractMatrix reduced = oaa.reduce(test);
        assertEquals(3, reduced.getDimensions());
        assertEquals(test.getRow(5).getKlass(), reduced.getRow(5).getKlass(), 0);
        // Attribute names are class values as strings. They are sorted because no order is
        // asserted.
        assertEquals(Arrays.asList("0.0", "1.0", "2.0"), sorted(oaa.getProbabilities(test).getAttributes()));
        // SaveModels writes Model_0.yml to Model_2.yml into the folder; passing that file list to
        // the constructor must give the same predictions.
        oaa.SaveModels(tmp.getRoot().getPath(), "Model");
        String[] files = {path("Model_0.yml"), path("Model_1.yml"), path("Model_2.yml")};
        assertSamePredictions(test, oaa, new OneAgainstAll(files));
    }

    private static ArrayList<String> sorted(ArrayList<String> list) {
        // Sorts a copy so the list passed in is left unchanged; a null comparator means natural
        // String order.
        ArrayList<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }

    @Test
    public void matrixRoundTrips() throws Exception {
        PLSMatrix m = matrix(new float[][]{{1.5f, -2}, {3, 4.25f}});
        m.save(path("m.matrix"));
        PLSMatrix read = new PLSMatrix(path("m.matrix"));
        assertEquals(4.25f, read.getElement(1, 1), 0);
        assertEquals(-2f, read.getElement(0, 1), 0);

        AbstractMatrix source = new DenseMatrix();
        // Ids 7 and 9 and classes 3 and 1 must survive conversion to PLSMatrix and back, along
        // with the labels.
        source.addRow(new DenseVector(new float[]{1, 2}, 7, 3f));
        source.addRow(new DenseVector(new float[]{4, 5}, 9, 1f));
        source.setLabels(new ArrayList<>(Arrays.asList("a", "b")));
        AbstractMatrix back = new PLSMatrix(source).getAbstractMatrix();
        assertArrayEquals(new float[]{4, 5}, back.getRow(1).toArray(), 0);
        assertEquals(9, back.getRow(1).getId());
        assertEquals(1f, back.getRow(1).getKlass(), 0);
        assertEquals(Arrays.asList("a", "b"), back.getLabels());
    }

    @Test
    public void matrixRules() throws Exception {
        PLSMatrix m = matrix(new float[][]{{1, 2, 3}, {4, 5, 6}});
        // Indices may repeat and reorder. For row {4, 5, 6}, columns {2, 0, 2} give {6, 4, 6}.
        PLSMatrix selected = m.getSelectedCols(new ArrayList<>(Arrays.asList(2, 0, 2)));
        assertEquals(6f, selected.getElement(1, 0), 0);
        assertEquals(4f, selected.getElement(1, 1), 0);
        assertEquals(6f, selected.getElement(1, 2), 0);
        try {
            // Concatenating rows of different widths (3 and 2) must throw with this exact message.
            m.concatenateMatricesRows(m, matrix(new float[][]{{1, 2}}));
            fail();
        } catch (Exception ex) {
            assertEquals("Incompatible number of columns!", ex.getMessage());
        }
        PLSMatrix both = m.concatenateMatricesRows(m, matrix(new float[][]{{7, 8, 9}}));
        assertEquals(7f, both.getElement(2, 0), 0);

        PLS pls = new PLS();
        PLSMatrix constant = matrix(new float[][]{{5, 1}, {5, 3}, {5, 8}});
        PLSVector mean = new PLSVector(2);
        PLSVector std = new PLSVector(2);
        // A constant column has zero spread, but std must report 1 for it. zscore, which changes
        // the matrix in place, then gives (5 - 5) / 1 = 0 instead of dividing by zero.
        pls.mean(constant, mean);
        pls.std(constant, mean, std);
        assertEquals(1f, std.getElement(0), 0);
        pls.zscore(constant, mean, std);
        assertEquals(0f, constant.getElement(2, 0), 0);
    }

    @Test
    public void inverseNeedsPivoting() throws Exception {
        // a(0,0) is 0, so elimination without row swaps would divide by zero at the first pivot.
        // The product with the inverse must be the identity within 1e-5.
        PLSMatrix a = matrix(new float[][]{{0, 2, 1}, {1, 1, 0}, {2, 0, 1}});
        PLSMatrix product = Maths.MultMatrices(a, Maths.InvMatrix(a));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j ? 1f : 0f, product.getElement(i, j), 1e-5);
            }
        }
        // Transpose element (0,2) is a(2,0), which is 2.
        assertEquals(2f, Maths.TransposeMatrix(a).getElement(0, 2), 0);
    }

    @Test
    public void storageReadsTheModelItWrites() throws Exception {
        float[][] rows = {{1, 0, 2}, {2, 1, 0}, {0, 3, 1}, {4, 1, 1}, {3, 2, 5}};
        Model model = new Model();
        // Trained on 5 rows with targets of alternating sign and 2 factors; 4f is the class
        // expected back from getKlass.
        model.CreatePLSModel(matrix(rows), vector(1, -1, 1, -1, 1), 2, 4f);
        Storage.WriteModel(path("model.yml"), model);
        Model read = new Model();
        Storage.ReadModel(read, path("model.yml"));
        assertEquals(4f, read.getKlass(), 0);
        assertEquals(model.EvaluateRegression(vector(2, 2, 2)), read.EvaluateRegression(vector(2, 2, 2)), 1e-5);
        // Projections are compared as data lists with equals, so they must match exactly.
        assertEquals(model.ProjectFeatureVector(vector(3, 0, 1)).getData(), read.ProjectFeatureVector(vector(3, 0, 1)).getData());
    }

    @Test
    public void yamlVectorRoundTrip() throws Exception {
        vector(1.5f, 2, 3).saveYAMLVector(path("v.yml"));
        // Starts with 1 element; loading must resize it to the 3 stored values.
        PLSVector read = new PLSVector(1);
        read.loadYAMLVector(path("v.yml"));
        assertEquals(3, read.getNElements());
        assertEquals(Arrays.asList(1.5f, 2f, 3f), read.getData());
    }

    @Test
    public void oneAgainstAllIndexFindsModelsAndSamplesInItsFolder() throws Exception {
        AbstractMatrix train = iris("train");
        OneAgainstAll oaa = new OneAgainstAll();
        oaa.createModel(train, 2);
        File folder = tmp.newFolder("models");
        String index = new File(folder, "oaa.ind").getPath();
        // Writes an index file plus one model per class, named from the index's base name and the
        // class value, e.g. oaa.ind gives oaa_model_1.0.yml. It also saves the training rows as
        // samples.
        oaa.save(index, train);
        assertTrue(new File(folder, "oaa_model_1.0.yml").exists());
        assertSamePredictions(iris("test"), oaa, new OneAgainstAll(index));
        assertEquals(train.getRowCount(), oaa.readSamples(index).getRowCount());
        try {
            // A missing index file must throw FileNotFoundException.
            new OneAgainstAll(new File(folder, "missing.ind").getPath());
            fail();
        } catch (FileNotFoundException ex) {
        }
    }

    @Test
    public void oneAgainstAllIndexWithoutFolderKeepsItsFilesInTheWorkingFolder() throws Exception {
        OneAgainstAll oaa = new OneAgainstAll();
        oaa.createModel(iris("train"), 2);
        try {
            // With no folder in the name, the models and samples land in the current working
            // directory.
            oaa.save("PLSTest_oaa.ind", iris("train"));
            assertTrue(new File("PLSTest_oaa_model_1.0.yml").exists());
            assertTrue(new File("PLSTest_oaa_samples.data").exists());
            assertSamePredictions(iris("test"), oaa, new OneAgainstAll("PLSTest_oaa.ind"));
        } finally {
            // Deletes everything starting with PLSTest_oaa even when an assertion fails, so later
            // runs start clean.
            for (File f : new File(".").listFiles((dir, name) -> name.startsWith("PLSTest_oaa"))) {
                f.delete();
            }
        }
    }

    @Test
    public void multiClassModelSavesSamplesBesideIt() throws Exception {
        AbstractMatrix train = iris("train");
        PLSYMatrix model = new PLSYMatrix();
        model.createModel(train, 2);
        File folder = tmp.newFolder("models");
        String file = new File(folder, "y.yml").getPath();
        model.save(file, train);
        // without ".yml" the whole name is kept, so two such models keep their own samples
        model.save(new File(folder, "a").getPath(), iris("test"));
        model.save(new File(folder, "b").getPath(), train);
        // Folder "a" was saved with the test rows, so its samples file holds 30 rows and is
        // separate from "b".
        assertEquals(30, model.readSamples(new File(folder, "a").getPath()).getRowCount());
        PLSYMatrix read = new PLSYMatrix();
        read.read(file);
        assertSamePredictions(iris("test"), model, read);
        // Row 59's class must match the training set, showing that the saves to "a" and "b" did
        // not overwrite y.yml's samples.
        assertEquals(train.getRow(59).getKlass(), read.readSamples(file).getRow(59).getKlass(), 0);
    }
}
