/*
 * Builds and drives a Swing form that edits the settings of a PLSSemiSupervisedReductionComp: the
 * PLS method and factor count, the clustering-based sampling options, the dissimilarity type, and
 * model and sample file names. The constructor lays out the widgets, fills the dissimilarity list
 * and hides the model and save controls, then reset() copies the component's values into the
 * widgets. finished() copies the widget values back. Several handlers also write to the component
 * straight away: the save-samples and save-model flags with their chosen file names, and the
 * cleared save-model state whenever the PLS method changes. The component is the only state shared
 * with the rest of the program.
 */
package pls.dimensionalityreduction.semisupervised;

import classifiers.util.ClassifierOpenDialog;

import distance.dissimilarity.DissimilarityFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import util.filter.YMLFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.SaveDialog;
import visualizationbasics.util.filter.DATAFilter;

/**
 * PLSSemiSupervisedReductionParamView describes the parameters of Partial Least
 * Squares Dimension Reduction and Semi-Supervised Realization according to the
 * observed and predicted/planned variables
 *
 */
public class PLSSemiSupervisedReductionParamView extends AbstractParametersView {

    /**
     * Component whose settings this form shows and edits. reset() reads it, and finished() and the
     * save and method handlers write to it. It is null until the constructor assigns it.
     */
    private PLSSemiSupervisedReductionComp comp;

    /**
     * Creates new form PLSSemiSupervisedReductionParamView
     *
     * @param comp
     */
    public PLSSemiSupervisedReductionParamView(PLSSemiSupervisedReductionComp comp) {
        // Every widget field is null until this runs, so it must come before any of the setup
        // below.
        initComponents();

        // Starts in the "no model" state, matching the unticked branch of
        // useModelCheckBoxActionPerformed: the model label, text field and buttons are hidden and
        // the text is empty.
        useModelCheckBox.setSelected(false);
        modelsLabel.setVisible(false);
        modelTextField.setVisible(false);
        modelTextField.setText("");
        modelsButton.setVisible(false);
        modelsSelectDirButton.setVisible(false);
        sampling1Panel.setVisible(true);
        // Adds every DissimilarityType constant in declaration order. This has to happen before
        // reset(), so that setSelectedItem there can find the component's stored type among the
        // items.
        for (DissimilarityFactory.DissimilarityType disstype : DissimilarityFactory.DissimilarityType.values()) {
            dissimilarityComboBox.addItem(disstype);
        }

        // With modelPanel hidden, the Use Model box and all the model controls stay out of view.
        // The model text field therefore keeps whatever reset() loads from the component.
        modelPanel.setVisible(false);
        // The save-model box is hidden, but reset() still sets its selection and finished() still
        // reads it, so the component's flag is passed through unchanged.
        saveModelCheckBox.setVisible(false);

        // Hidden as well; reset() sets it from the component's flag and filename.
        saveSamplesCheckBox.setVisible(false);

        // Assigned only after initComponents. reset() dereferences comp, and so do the handlers
        // fired by its combo-box calls, so this order must be kept.
        this.comp = comp;
        // Loads the component's current values into the freshly built widgets.
        reset();
    }

    /**
     * Reset the parameters view.
     */
    @Override
    public void reset() {

        // Makes the sampling method label and combo visible again on every reset, whatever state
        // the form was left in.
        samplingMethodLabel.setVisible(true);
        clusteringMethodComboBox.setVisible(true);

        samplingPanel.setVisible(true);
        // The box is shown ticked only when the flag is set and a filename exists. A set flag with
        // an empty name shows unticked. getSamplesFilename is read only when the flag is true, and
        // must then be non-null.
        if (this.comp.isSaveSamples() && !this.comp.getSamplesFilename().isEmpty()) {
            saveSamplesCheckBox.setSelected(true);
        } else {
            saveSamplesCheckBox.setSelected(false);
        }
        // The stored value is used as a combo index: 0 is K-means and 1 is X-means. Any value
        // outside -1..1 makes setSelectedIndex throw IllegalArgumentException. Selecting fires
        // clusteringMethodComboBoxActionPerformed, which shows or hides the K-means panel to
        // match.
        clusteringMethodComboBox.setSelectedIndex(comp.getSamplingMethod());
        numberSamplesTextField.setText(Integer.toString(comp.getNumberSamples()));
        equalsNumberSamplesByClassCheckBox.setSelected(comp.isEqualSamplesByClass());
        numberClustersTextField.setText(Integer.toString(comp.getNumClusters()));
        // Value 0 selects the centroid-nearest option and 1 selects overall cluster samples. Any
        // other value leaves the radio selection as it was.
        if (comp.getTypeClusterSample() == 0) {
            centroidsNearestRadioButton.setSelected(true);
        } else if (comp.getTypeClusterSample() == 1) {
            overallSamplesRadioButton.setSelected(true);
        }

        numberFactorsTextField.setText(Integer.toString(comp.getNroFactors()));
        // The dissimilarity combo holds DissimilarityType constants, so the stored enum value is
        // selected directly rather than by index.
        dissimilarityComboBox.setSelectedItem(comp.getDissimilarityType());
        // Changing the selected index fires methodComboBoxActionPerformed, which sets comp's
        // save-model flag to false and clears its output model filename, so the stored flag and
        // filename are kept aside and put back before isSaveModel is read below.
        boolean saveModel = comp.isSaveModel();
        String modelOutFilename = comp.getModelOutFilename();
        // Index 0 is One Against All and 1 is MultiClass Matrix; other values outside -1..1 throw.
        methodComboBox.setSelectedIndex(comp.getPLSMethod());
        comp.setSaveModel(saveModel);
        comp.setModelOutFilename(modelOutFilename);
        // A model path of "" leaves the field empty.
        modelTextField.setText(comp.getModelInFilename());
        saveModelCheckBox.setSelected(comp.isSaveModel());
    }

    /**
     * Finished editing the parameters of parameter view.
     *
     * @throws IOException
     */
    @Override
    public void finished() throws IOException {
        // The selected clustering index is written with setClusteringMethod, while reset() reads
        // it back with getSamplingMethod.
        comp.setClusteringMethod(clusteringMethodComboBox.getSelectedIndex());

        // Integer.parseInt throws NumberFormatException on text such as "", "12a" or " 5". That
        // exception is unchecked, so it escapes past the IOException clause, and the setter above
        // has already been applied.
        comp.setNumberSamples(Integer.parseInt(numberSamplesTextField.getText()));
        comp.setEqualSamplesByClass(equalsNumberSamplesByClassCheckBox.isSelected());
        comp.setNumClusters(Integer.parseInt(numberClustersTextField.getText()));

        // Both radios share buttonGroup1 and the centroid one starts selected, so exactly one
        // branch runs here.
        if (centroidsNearestRadioButton.isSelected()) {
            comp.setTypeClusterSample(0);
        } else if (overallSamplesRadioButton.isSelected()) {
            comp.setTypeClusterSample(1);
        }

        comp.setNroFactors(Integer.parseInt(numberFactorsTextField.getText()));
        comp.setDissimilarityType((DissimilarityFactory.DissimilarityType) dissimilarityComboBox.getSelectedItem());
        // Stores the PLS method as the selected combo index (0 or 1).
        comp.setPLSMethod(methodComboBox.getSelectedIndex());
        // Trimmed, so surrounding blanks typed into the field are not kept.
        comp.setModelInFilename(modelTextField.getText().trim());
        // Only the flag is written here. The output filename was already stored by
        // saveModelCheckBoxActionPerformed when the box was ticked.
        comp.setSaveModel(saveModelCheckBox.isSelected());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        modelPanel = new javax.swing.JPanel();
        modelsLabel = new javax.swing.JLabel();
        modelTextField = new javax.swing.JTextField();
        modelsButton = new javax.swing.JButton();
        modelsSelectDirButton = new javax.swing.JButton();
        useModelCheckBox = new javax.swing.JCheckBox();
        sampling1Panel = new javax.swing.JPanel();
        clusteringMethodComboBox = new javax.swing.JComboBox();
        samplingMethodLabel = new javax.swing.JLabel();
        samplingPanel = new javax.swing.JPanel();
        numberSamplesLabel = new javax.swing.JLabel();
        numberSamplesTextField = new javax.swing.JTextField();
        saveSamplesCheckBox = new javax.swing.JCheckBox();
        equalsNumberSamplesByClassCheckBox = new javax.swing.JCheckBox();
        kmeansClusteringPanel = new javax.swing.JPanel();
        numberClustersLabel = new javax.swing.JLabel();
        numberClustersTextField = new javax.swing.JTextField();
        dissimilarityPanel = new javax.swing.JPanel();
        dissimilarityComboBox = new javax.swing.JComboBox();
        typeClusterSamplePanel = new javax.swing.JPanel();
        centroidsNearestRadioButton = new javax.swing.JRadioButton();
        overallSamplesRadioButton = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        numberFactorsLabel = new javax.swing.JLabel();
        numberFactorsTextField = new javax.swing.JTextField();
        methodLabel = new javax.swing.JLabel();
        methodComboBox = new javax.swing.JComboBox();
        saveModelCheckBox = new javax.swing.JCheckBox();

        // The whole form sits under a "PLS Parameters" border and is laid out on a GridBagLayout.
        setBorder(javax.swing.BorderFactory.createTitledBorder("PLS Parameters"));
        setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        modelPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Models"));
        modelPanel.setLayout(new java.awt.GridBagLayout());

        modelsLabel.setText("Model File names : ");
        // A fresh GridBagConstraints is created before each add, so no setting from one component
        // carries over to the next.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        modelPanel.add(modelsLabel, gridBagConstraints);

        modelTextField.setColumns(35);
        modelTextField.setMinimumSize(new java.awt.Dimension(286, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        modelPanel.add(modelTextField, gridBagConstraints);

        modelsButton.setText("Search...");
        modelsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modelsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        modelPanel.add(modelsButton, gridBagConstraints);

        // Sits under the Search button, in column 2, row 2 of modelPanel.
        modelsSelectDirButton.setText("Select Dir...");
        modelsSelectDirButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modelsSelectDirButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        modelPanel.add(modelsSelectDirButton, gridBagConstraints);

        useModelCheckBox.setText("Use Model");
        useModelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useModelCheckBoxActionPerformed(evt);
            }
        });
        // The Use Model box takes the first row and spans all three columns of modelPanel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        modelPanel.add(useModelCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        // jPanel2 stacks three rows: PLS method and factors at row 0, sampling at row 1 and models
        // at row 3.
        jPanel2.add(modelPanel, gridBagConstraints);

        sampling1Panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Sampling"));
        sampling1Panel.setLayout(new java.awt.GridBagLayout());

        // Two entries, so valid indices are 0 (K-means) and 1 (X-means). The listener is added
        // after the model is set, so setting the model does not run the handler.
        clusteringMethodComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"K-means Clustering", "X-means Clustering" }));
        clusteringMethodComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clusteringMethodComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        sampling1Panel.add(clusteringMethodComboBox, gridBagConstraints);

        samplingMethodLabel.setText("Method : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        sampling1Panel.add(samplingMethodLabel, gridBagConstraints);

        // samplingPanel carries its own "Sampling" border and is nested inside sampling1Panel,
        // which has the same title.
        samplingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Sampling"));
        samplingPanel.setLayout(new java.awt.GridBagLayout());

        numberSamplesLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        numberSamplesLabel.setText("Samples : ");
        numberSamplesLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        samplingPanel.add(numberSamplesLabel, gridBagConstraints);

        numberSamplesTextField.setColumns(5);
        numberSamplesTextField.setMinimumSize(new java.awt.Dimension(46, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        samplingPanel.add(numberSamplesTextField, gridBagConstraints);

        saveSamplesCheckBox.setText("Save Samples");
        saveSamplesCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSamplesCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        samplingPanel.add(saveSamplesCheckBox, gridBagConstraints);

        equalsNumberSamplesByClassCheckBox.setText("Equal Number of Samples per Class");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spans four columns so the long label is not squeezed into the field's column.
        gridBagConstraints.gridwidth = 4;
        samplingPanel.add(equalsNumberSamplesByClassCheckBox, gridBagConstraints);

        kmeansClusteringPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("K-means Clustering Sampling"));
        kmeansClusteringPanel.setLayout(new java.awt.GridBagLayout());

        numberClustersLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        numberClustersLabel.setText("Number of Clusters : ");
        numberClustersLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        kmeansClusteringPanel.add(numberClustersLabel, gridBagConstraints);

        numberClustersTextField.setColumns(5);
        numberClustersTextField.setMinimumSize(new java.awt.Dimension(46, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        kmeansClusteringPanel.add(numberClustersTextField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Inside samplingPanel the rows are: sample count at 0, equal-per-class box at 1, radio
        // panel at 2, K-means panel at 3 and dissimilarity at 4.
        samplingPanel.add(kmeansClusteringPanel, gridBagConstraints);

        dissimilarityPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dissimilarity"));
        dissimilarityPanel.setLayout(new java.awt.BorderLayout());
        dissimilarityPanel.add(dissimilarityComboBox, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        samplingPanel.add(dissimilarityPanel, gridBagConstraints);

        // Grouping makes the two radios exclusive: selecting one deselects the other.
        buttonGroup1.add(centroidsNearestRadioButton);
        centroidsNearestRadioButton.setSelected(true);
        centroidsNearestRadioButton.setText("Centroid Nearest Samples");
        typeClusterSamplePanel.add(centroidsNearestRadioButton);

        buttonGroup1.add(overallSamplesRadioButton);
        overallSamplesRadioButton.setText("Overall Cluster Samples");
        typeClusterSamplePanel.add(overallSamplesRadioButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        samplingPanel.add(typeClusterSamplePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sampling1Panel.add(samplingPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(sampling1Panel, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        numberFactorsLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        numberFactorsLabel.setText("Factors : ");
        numberFactorsLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel4.add(numberFactorsLabel, gridBagConstraints);

        numberFactorsTextField.setColumns(5);
        numberFactorsTextField.setMinimumSize(new java.awt.Dimension(46, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel4.add(numberFactorsTextField, gridBagConstraints);

        methodLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        methodLabel.setText("Method : ");
        methodLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel4.add(methodLabel, gridBagConstraints);

        // Index 0 enables multi-file and directory model selection, and a directory as the save
        // target. Index 1 uses single files.
        methodComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "One Against All", "MultiClass Matrix" }));
        methodComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                methodComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel4.add(methodComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(jPanel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // jPanel2 goes in row 4 and the save-model box in row 5 of the outer panel, each spanning
        // three columns.
        add(jPanel2, gridBagConstraints);

        saveModelCheckBox.setText("Save Generated Model(s)");
        saveModelCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        saveModelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(saveModelCheckBox, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a YML chooser to pick the model file. One Against All allows several files to be
     * selected, while the other method allows one. The resulting name is read back from
     * ClassifierOpenDialog's static getter and put in the text field.
     */
    private void modelsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modelsButtonActionPerformed
        int result;
        try {
            // Properties are loaded on each click. If loading throws, the exception is logged and
            // the field keeps its text.
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            result = -1;
            if (methodComboBox.getSelectedIndex() == 0) {
                result = ClassifierOpenDialog.showOpenDialogMultipleFiles(spm, new YMLFilter(), this);
            } else {
                result = ClassifierOpenDialog.showOpenDialog(spm, new YMLFilter(), this);
            }

            // Cancelling leaves the field unchanged.
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = ClassifierOpenDialog.getFilename();
                modelTextField.setText(filename);
            }
        } catch (IOException ex) {
            Logger.getLogger(PLSSemiSupervisedReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }//GEN-LAST:event_modelsButtonActionPerformed

    /**
     * Asks for a directory, lists its files whose names end in ".yml", orders them with
     * sortFilesByLastModDate and writes their paths to the model field joined by ';'. For example,
     * a directory holding a.yml and b.yml yields "dir/a.yml;dir/b.yml" in the order the sort
     * returns.
     */
    private void modelsSelectDirButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modelsSelectDirButtonActionPerformed
        final FileFilter ff;
        int result = ClassifierOpenDialog.showOpenDirDialog(this, "");

        // Cancelling, or an empty or blank name, leaves the field untouched.
        if (result == JFileChooser.APPROVE_OPTION && !ClassifierOpenDialog.getFilename().trim().isEmpty()) {
            File dir, files[];
            String filesS = "";

            dir = new File(ClassifierOpenDialog.getFilename().trim());
            if (dir != null & dir.isDirectory()) {
                ff = new java.io.FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // The match is case-sensitive, so a file named "m.YML" is not listed.
                        return file.getName().endsWith(".yml");
                    }
                };

                files = dir.listFiles(ff);
                files = ClassifierOpenDialog.sortFilesByLastModDate(files, 0);

                // A directory with no matching files leaves filesS as "", so the field is cleared.
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // Each File prints as its path, built from the chosen directory plus the
                        // file name.
                        filesS += files[i] + ";";
                    }
                    // Drops the trailing separator, for example turning "x.yml;y.yml;" into
                    // "x.yml;y.yml".
                    filesS = filesS.substring(0, filesS.length() - 1);
                }

                modelTextField.setText(filesS);
            }
        }
    }//GEN-LAST:event_modelsSelectDirButtonActionPerformed

    /**
     * Ticking asks for a save file, defaulting to "Samples.data". The tick is kept only when the
     * dialog is approved with a non-blank name, which is then stored in the component. Unticking
     * skips the dialog and leaves the stored filename in place.
     */
    private void saveSamplesCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveSamplesCheckBoxActionPerformed
        int result;
        String file;

        if (saveSamplesCheckBox.isSelected()) {
            result = -1;
            file = "";
            try {
                // Properties are loaded per click, so a failure here is logged, no dialog is shown
                // and the box is unticked.
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "Samples.data");

                // Read even when the dialog is cancelled; it is used only in the approved branch.
                file = SaveDialog.getFilename().trim();

                // An approved dialog with a blank name is treated like a cancel and unticks the
                // box.
                if (result == JFileChooser.APPROVE_OPTION) {
                    if (!file.isEmpty()) {
                        this.comp.setSamplesFilename(file);
                    } else {
                        saveSamplesCheckBox.setSelected(false);
                    }
                } else {
                    saveSamplesCheckBox.setSelected(false);
                }

            } catch (IOException ex) {
                Logger.getLogger(PLSSemiSupervisedReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
                saveSamplesCheckBox.setSelected(false);
            }
        }

        // Runs on every path, so the component's flag always ends up matching the box, including
        // after an untick forced above.
        this.comp.setSaveSamples(saveSamplesCheckBox.isSelected());
    }//GEN-LAST:event_saveSamplesCheckBoxActionPerformed

    /**
     * One Against All shows the directory button and the factor controls. The other method hides
     * only the directory button, so the factor controls keep their last visibility.
     */
    private void methodComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_methodComboBoxActionPerformed
        if (methodComboBox.getSelectedIndex() == 0) {
            modelsSelectDirButton.setVisible(true);
            numberFactorsLabel.setVisible(true);
            numberFactorsTextField.setVisible(true);
        } else {
            modelsSelectDirButton.setVisible(false);
        }
        // saveModelCheckBoxActionPerformed asks for a directory under index 0 and for a .yml file
        // otherwise, so an output chosen under one method does not match the other. The choice is
        // therefore cleared both in the box and in the component. setSelected fires no action
        // event, so the component is updated directly.
        saveModelCheckBox.setSelected(false);
        this.comp.setSaveModel(false);
        this.comp.setModelOutFilename("");
    }//GEN-LAST:event_methodComboBoxActionPerformed

    /**
     * Ticking asks for an output location. One Against All gets a directory chooser; the other
     * method gets a file chooser defaulting to "Model.yml". The tick survives only when the dialog
     * is approved with a non-blank name, which is then stored as the component's output filename.
     */
    private void saveModelCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveModelCheckBoxActionPerformed
        int result;
        String file;

        if (saveModelCheckBox.isSelected()) {
            result = -1;
            file = "";

            if (methodComboBox.getSelectedIndex() == 0) {
                // The directory chooser needs no properties, so this branch has no IOException
                // handling.
                result = ClassifierOpenDialog.showDirSaveDialog(this, "");
                file = ClassifierOpenDialog.getFilename().trim();
            } else {
                try {
                    PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                    result = SaveDialog.showSaveDialog(spm, new YMLFilter(), this, "Model.yml");
                    file = SaveDialog.getFilename().trim();
                } catch (IOException ex) {
                    Logger.getLogger(PLSSemiSupervisedReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (result == JFileChooser.APPROVE_OPTION) {
                if (!file.isEmpty()) {
                    this.comp.setModelOutFilename(file);
                } else {
                    saveModelCheckBox.setSelected(false);
                }
            } else {
                saveModelCheckBox.setSelected(false);
            }
        }

        // Always runs, keeping the component's save-model flag equal to the box after any forced
        // untick.
        this.comp.setSaveModel(saveModelCheckBox.isSelected());
    }//GEN-LAST:event_saveModelCheckBoxActionPerformed

    /**
     * Shows the cluster-count panel only for K-means. The radio panel stays visible for both
     * methods. The equal-per-class box is hidden in both branches, so its value from reset() is
     * written back unchanged by finished().
     */
    private void clusteringMethodComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clusteringMethodComboBoxActionPerformed
        if (clusteringMethodComboBox.getSelectedIndex() == 0) {//k-means
            kmeansClusteringPanel.setVisible(true);
            typeClusterSamplePanel.setVisible(true);
            equalsNumberSamplesByClassCheckBox.setVisible(false);
        } else {
            kmeansClusteringPanel.setVisible(false);
            typeClusterSamplePanel.setVisible(true);
            equalsNumberSamplesByClassCheckBox.setVisible(false);
        }
    }//GEN-LAST:event_clusteringMethodComboBoxActionPerformed

    /**
     * Toggles between loading a model and building one. Ticking shows the model path controls and
     * hides the save-model box and all sampling settings. Unticking reverses this and clears the
     * path, so finished() then stores "" as the model input filename. The directory button is
     * shown on tick whatever PLS method is selected.
     */
    private void useModelCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_useModelCheckBoxActionPerformed
        if (useModelCheckBox.isSelected()) {
            modelsLabel.setVisible(true);
            modelTextField.setVisible(true);
            modelsButton.setVisible(true);
            modelsSelectDirButton.setVisible(true);
            saveModelCheckBox.setVisible(false);
            sampling1Panel.setVisible(false);
        } else {
            modelsLabel.setVisible(false);
            modelTextField.setVisible(false);
            modelTextField.setText("");
            modelsButton.setVisible(false);
            modelsSelectDirButton.setVisible(false);
            saveModelCheckBox.setVisible(true);
            sampling1Panel.setVisible(true);
        }
    }//GEN-LAST:event_useModelCheckBoxActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton centroidsNearestRadioButton;
    private javax.swing.JComboBox clusteringMethodComboBox;
    /**
     * Holds the two cluster-sample radios so that selecting one deselects the other.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JComboBox dissimilarityComboBox;
    private javax.swing.JPanel dissimilarityPanel;
    /**
     * Never shown by the handlers in this class; its value only makes the round trip from reset()
     * to finished().
     */
    private javax.swing.JCheckBox equalsNumberSamplesByClassCheckBox;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel kmeansClusteringPanel;
    private javax.swing.JComboBox methodComboBox;
    private javax.swing.JLabel methodLabel;
    private javax.swing.JPanel modelPanel;
    private javax.swing.JTextField modelTextField;
    private javax.swing.JButton modelsButton;
    private javax.swing.JLabel modelsLabel;
    private javax.swing.JButton modelsSelectDirButton;
    private javax.swing.JLabel numberClustersLabel;
    private javax.swing.JTextField numberClustersTextField;
    private javax.swing.JLabel numberFactorsLabel;
    private javax.swing.JTextField numberFactorsTextField;
    private javax.swing.JLabel numberSamplesLabel;
    private javax.swing.JTextField numberSamplesTextField;
    private javax.swing.JRadioButton overallSamplesRadioButton;
    /**
     * Outer sampling container holding the clustering combo and samplingPanel. It is hidden while
     * a model is used.
     */
    private javax.swing.JPanel sampling1Panel;
    private javax.swing.JLabel samplingMethodLabel;
    private javax.swing.JPanel samplingPanel;
    /**
     * Ticking it runs saveModelCheckBoxActionPerformed, which picks and stores the output
     * location.
     */
    private javax.swing.JCheckBox saveModelCheckBox;
    private javax.swing.JCheckBox saveSamplesCheckBox;
    private javax.swing.JPanel typeClusterSamplePanel;
    private javax.swing.JCheckBox useModelCheckBox;
    // End of variables declaration//GEN-END:variables
}
