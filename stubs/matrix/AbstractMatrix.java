// Stand-in for the host framework's data matrix (the host program is not in this repository).
package matrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import matrix.dense.DenseVector;

/**
 * Rows with row labels and attribute names, read and written in the data file format of the
 * README: a line "DY" or "SY", the row count, the column count, the attribute names separated by
 * ';', then one line a row, "label;v1;...;vn;class" (dense) or "label;index:value;...;class"
 * (sparse, zero values left out).
 */
public abstract class AbstractMatrix implements Cloneable {

    protected ArrayList<AbstractVector> rows = new ArrayList<>();
    protected ArrayList<String> labels = new ArrayList<>();
    protected ArrayList<String> attributes = new ArrayList<>();

    /**
     * The first line of a saved file.
     */
    protected String fileType() {
        return "DY";
    }

    /**
     * The values of a row as they stand between its label and its class in a saved file.
     */
    protected String formatValues(AbstractVector row) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            line.append(row.getValue(i)).append(';');
        }
        return line.toString();
    }

    public void addRow(AbstractVector row) {
        rows.add(row);
        if (labels.size() < rows.size()) {
            labels.add("");
        }
    }

    public AbstractVector getRow(int index) {
        return rows.get(index);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getDimensions() {
        return rows.isEmpty() ? attributes.size() : rows.get(0).size();
    }

    public boolean contains(AbstractVector row) {
        return rows.contains(row);
    }

    /**
     * The label of a row, empty for a row that was never labelled.
     */
    public String getLabel(int index) {
        return index < labels.size() ? labels.get(index) : "";
    }

    public ArrayList<String> getLabels() {
        while (labels.size() < rows.size()) {
            labels.add("");
        }
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = new ArrayList<>(labels);
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<String> attributes) {
        this.attributes = new ArrayList<>(attributes);
    }

    public void save(String filename) throws IOException {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
            out.write(fileType() + "\n" + getRowCount() + "\n" + getDimensions() + "\n");
            out.write(String.join(";", attributes) + "\n");
            for (int i = 0; i < getRowCount(); i++) {
                out.write(getLabel(i) + ";" + formatValues(getRow(i)) + getRow(i).getKlass() + "\n");
            }
        }
    }

    /**
     * Appends the rows of a data file, dense or sparse, with ids in file order.
     */
    public void load(String filename) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
            in.readLine();
            int count = Integer.parseInt(in.readLine().trim());
            int dimensions = Integer.parseInt(in.readLine().trim());
            String names = in.readLine();
            attributes = names.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names.split(";")));
            for (int i = 0; i < count; i++) {
                String[] tokens = in.readLine().split(";", -1);
                float[] values = new float[dimensions];
                for (int j = 1; j < tokens.length - 1; j++) {
                    int colon = tokens[j].indexOf(':');
                    if (colon < 0) {
                        values[j - 1] = Float.parseFloat(tokens[j]);
                    } else {
                        values[Integer.parseInt(tokens[j].substring(0, colon).trim())] = Float.parseFloat(tokens[j].substring(colon + 1));
                    }
                }
                labels.add(tokens[0]);
                addRow(new DenseVector(values, i, Float.parseFloat(tokens[tokens.length - 1])));
            }
        } catch (RuntimeException ex) {
            throw new IOException("Wrong data file format: " + filename, ex);
        }
    }

    /**
     * A copy whose rows can be changed without touching this matrix.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractMatrix copy = (AbstractMatrix) super.clone();
        copy.rows = new ArrayList<>();
        for (AbstractVector row : rows) {
            copy.rows.add((AbstractVector) row.clone());
        }
        copy.labels = new ArrayList<>(labels);
        copy.attributes = new ArrayList<>(attributes);
        return copy;
    }
}
