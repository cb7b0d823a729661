/*
 * Swing form that edits the settings of a PLS classifier component held in comp: reset() copies
 * comp's stored values into the widgets, and finished() reads the widgets back into comp. Between
 * those two calls, checkbox and combo listeners switch which sections are visible, so the form
 * shows either the training-set file, the sampling options, or the model-file chooser. The
 * save-samples and save-model checkboxes are different: they open a file dialog as soon as they
 * are ticked and push the chosen filename and flag into comp right away, not in finished(). The
 * constructor must build the widgets and assign comp before reset() runs, because reset() fires
 * listeners that write to comp.
 */
package pls.klassifier;

import classifiers.util.ClassifierOpenDialog;

import distance.dissimilarity.DissimilarityFactory;
import distance.dissimilarity.DissimilarityFactory.DissimilarityType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;

import util.filter.YMLFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.SaveDialog;
import visualizationbasics.util.filter.DATAFilter;

/**
 * Parameter view whose reset() and finished() calls, made from outside, are the only points where
 * comp and the widgets are fully synchronised; the save-checkbox listeners are the one exception.
 */
public class PLSClassifierParamView extends AbstractParametersView {

    /**
     * Component whose settings this view loads and stores; the save-samples, save-model and method
     * listeners also write to it directly while the form is open.
     */
    private PLSClassifierComp comp;

    /**
     * Builds the widgets, fills the dissimilarity list, hides the model and sampling sections, and
     * only then calls reset(), which overrides that initial visibility from comp's stored values.
     */
    public PLSClassifierParamView(PLSClassifierComp comp) {
        initComponents();
        this.useModelCheckBox.setSelected(false);
        this.modelPanel.setVisible(false);
        this.modelTextField.setText("");
        this.sampling1Panel.setVisible(false);

        // Loading dissimilarity types
        for (DissimilarityFactory.DissimilarityType disstype : DissimilarityType.values()) {
            this.dissimilarityComboBox.addItem(disstype);
        }
        // comp has to be set before reset(), because reset() reads every value from it and the
        // method combo's listener, fired during reset(), writes to it.
        this.comp = comp;
        this.reset();
    }

    /**
     * Builds the widget tree. jPanel2 stacks its rows by gridy: training set 0, method/factors 1,
     * use-sampling 2, sampling section 3, use-model 4, model files 5. The save-model checkbox sits
     * on the outer panel at row 6, below jPanel2. Every listener is attached here and nowhere
     * else.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        modelPanel = new javax.swing.JPanel();
        modelsLabel = new javax.swing.JLabel();
        modelTextField = new javax.swing.JTextField();
        modelsButton = new javax.swing.JButton();
        modelsSelectDirButton = new javax.swing.JButton();
        sampling1Panel = new javax.swing.JPanel();
        clusteringMethodComboBox = new javax.swing.JComboBox<>();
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
        dissimilarityComboBox = new javax.swing.JComboBox<>();
        typeClusterSamplePanel = new javax.swing.JPanel();
        centroidsNearestRadioButton = new javax.swing.JRadioButton();
        overallSamplesRadioButton = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        numberFactorsLabel = new javax.swing.JLabel();
        numberFactorsTextField = new javax.swing.JTextField();
        methodLabel = new javax.swing.JLabel();
        methodComboBox = new javax.swing.JComboBox<>();
        trainingSetPanel = new javax.swing.JPanel();
        trainingSetLabel = new javax.swing.JLabel();
        trainingSetTextField = new javax.swing.JTextField();
        trainingSetButton = new javax.swing.JButton();
        useSamplingCheckBox = new javax.swing.JCheckBox();
        useModelCheckBox = new javax.swing.JCheckBox();
        saveModelCheckBox = new javax.swing.JCheckBox();

        setBorder(javax.swing.BorderFactory.createTitledBorder("PLS Parameters"));
        setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        modelPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Models"));
        modelPanel.setLayout(new java.awt.GridBagLayout());

        modelsLabel.setText("Model File names : ");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        modelPanel.add(modelsLabel, gridBagConstraints);

        // Wide text field, because it can hold several full paths joined with ';' when filled from
        // a directory.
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

        // Directory button that fills the model field with every .yml file in one folder;
        // methodComboBoxActionPerformed shows it only for the first PLS method.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel2.add(modelPanel, gridBagConstraints);

        sampling1Panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Sampling"));
        sampling1Panel.setLayout(new java.awt.GridBagLayout());

        // Clustering choices are stored in comp by index (0 K-means, 1 X-means), so the order of
        // this list is part of the saved settings.
        clusteringMethodComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"K-means Clustering", "X-means Clustering"}));
        // The listener is attached after setModel so that filling the list here does not run the
        // visibility handler.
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
        // Spans the full width so the long checkbox label is not cut to the width of the first
        // column.
        gridBagConstraints.gridwidth = 4;
        samplingPanel.add(equalsNumberSamplesByClassCheckBox, gridBagConstraints);

        // Cluster-count panel; clusteringMethodComboBoxActionPerformed shows it only when the
        // first clustering method is selected.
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
        samplingPanel.add(kmeansClusteringPanel, gridBagConstraints);

        // Lists every DissimilarityType constant, added in the constructor; the selected enum
        // itself, not an index, is stored in comp.
        dissimilarityPanel.setBorder(BorderFactory.createTitledBorder("Dissimilarity"));
        dissimilarityPanel.setLayout(new BorderLayout());
        dissimilarityPanel.add(dissimilarityComboBox, BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        samplingPanel.add(dissimilarityPanel, gridBagConstraints);

        // The button group makes the two cluster-sample options exclusive. Centroid is selected
        // from the start and nothing here clears the group, so finished() always finds one of the
        // two selected.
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

        // The inner sampling options sit under the clustering-method row (row 1) of the outer
        // sampling section.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sampling1Panel.add(samplingPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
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

        // PLS method index 0 ("One Against All") enables several model files on load, a directory
        // on save and the select-dir button; any other index uses a single .yml file. The index is
        // what comp stores.
        methodComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"One Against All", "MultiClass Matrix"}));
        // Added after setModel, so the listener first runs when reset() selects the stored method.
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
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(jPanel4, gridBagConstraints);

        trainingSetPanel.setLayout(new java.awt.GridBagLayout());

        trainingSetLabel.setText("Training Set File name : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetLabel, gridBagConstraints);

        trainingSetTextField.setColumns(35);
        trainingSetTextField.setMinimumSize(new java.awt.Dimension(286, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetTextField, gridBagConstraints);

        trainingSetButton.setText("Search...");
        trainingSetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trainingSetButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(trainingSetPanel, gridBagConstraints);

        useSamplingCheckBox.setText("Use Sampling");
        useSamplingCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useSamplingCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(useSamplingCheckBox, gridBagConstraints);

        useModelCheckBox.setText("Use Model");
        useModelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(useModelCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // jPanel2 spans three columns of the outer grid, so the save-model checkbox below it can
        // be centred across the same width.
        add(jPanel2, gridBagConstraints);

        // Kept outside jPanel2 so it can be hidden on its own when an existing model is used.
        saveModelCheckBox.setText("Save Generated Model(s)");
        saveModelCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        saveModelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(saveModelCheckBox, gridBagConstraints);
    }

    /**
     * Opens a .yml chooser that allows several files for method 0 and one file otherwise, then
     * copies the chosen name into the model field. ClassifierOpenDialog exposes the choice through
     * a static getter, so it is read straight after the dialog returns. Cancelling or an
     * IOException leaves the field unchanged; an IOException is only logged.
     */
    private void modelsButtonActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            int result = -1;
            if (this.methodComboBox.getSelectedIndex() == 0) {
                result = ClassifierOpenDialog.showOpenDialogMultipleFiles(spm, new YMLFilter(), this);
            } else {
                result = ClassifierOpenDialog.showOpenDialog(spm, new YMLFilter(), this);
            }
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = ClassifierOpenDialog.getFilename();
                this.modelTextField.setText(filename);
            }
        } catch (IOException ex) {
            Logger.getLogger(PLSClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Fills the model field with the .yml files of a chosen directory, ordered by
     * sortFilesByLastModDate. A cancelled dialog or a blank path changes nothing.
     */
    private void modelsSelectDirButtonActionPerformed(ActionEvent evt) {
        int result = ClassifierOpenDialog.showOpenDirDialog(this, "");
        if ((result == JFileChooser.APPROVE_OPTION) && !ClassifierOpenDialog.getFilename().trim().isEmpty()) {
            // Load all model files within this directory
            File dir = new File(ClassifierOpenDialog.getFilename().trim());
            if (dir != null & dir.isDirectory()) {
                FileFilter ff = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // The suffix test is case-sensitive, so a name ending in ".YML" is
                        // skipped.
                        return pathname.getName().endsWith(".yml");
                    }
                };
                File[] files = dir.listFiles(ff);
                files = ClassifierOpenDialog.sortFilesByLastModDate(files, 0);
                // Joins the paths with ';' and then cuts the trailing separator. For example,
                // a.yml and b.yml give "dir/a.yml;dir/b.yml;", which is trimmed to
                // "dir/a.yml;dir/b.yml". A folder with no .yml files gives "", which clears the
                // field.
                String filesS = "";
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        filesS = filesS + files[i] + ";";
                    }
                    filesS = filesS.substring(0, filesS.length() - 1);
                }
                this.modelTextField.setText(filesS);
            }
        }
    }

    /**
     * Ticking asks at once where to save the samples, suggesting "Samples.data". A cancelled
     * dialog, a blank name or an IOException unticks the box again. Unticking opens no dialog and
     * leaves the earlier filename in comp. The last line runs in every case, so comp's save flag
     * always matches the box.
     */
    private void saveSamplesCheckBoxActionPerformed(ActionEvent evt) {
        if (saveSamplesCheckBox.isSelected()) {
            int result = -1;
            String file = "";
            try {
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "Samples.data");
                file = SaveDialog.getFilename().trim();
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
                Logger.getLogger(PLSClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
                saveSamplesCheckBox.setSelected(false);
            }
        }
        this.comp.setSaveSamples(saveSamplesCheckBox.isSelected());
    }

    /**
     * Shows the select-dir button only for method 0. The save-model choice is dropped in both the
     * checkbox and comp because method 0 saves to a directory and the others to one .yml file, so
     * a target picked under one method does not fit the other.
     */
    private void methodComboBoxActionPerformed(ActionEvent evt) {
        if (this.methodComboBox.getSelectedIndex() == 0) {
            this.modelsSelectDirButton.setVisible(true);
        } else {
            this.modelsSelectDirButton.setVisible(false);
        }
        this.saveModelCheckBox.setSelected(false);
        this.comp.setSaveModel(false);
        this.comp.setModelOutFilename("");
    }

    /**
     * Ticking asks for the model output target: a directory for method 0, otherwise a .yml file
     * with "Model.yml" suggested. result starts at -1, so if PropertiesManager throws, the check
     * below fails and the box is unticked. A blank name or a cancelled dialog also unticks it. The
     * final line syncs comp's flag either way.
     */
    private void saveModelCheckBoxActionPerformed(ActionEvent evt) {
        if (saveModelCheckBox.isSelected()) {
            int result = -1;
            String file = "";

            if (this.methodComboBox.getSelectedIndex() == 0) {
                result = ClassifierOpenDialog.showDirSaveDialog(this, "");
                file = ClassifierOpenDialog.getFilename().trim();
            } else {
                try {
                    PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                    result = SaveDialog.showSaveDialog(spm, new YMLFilter(), this, "Model.yml");
                    file = SaveDialog.getFilename().trim();
                } catch (IOException ex) {
                    Logger.getLogger(PLSClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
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
        this.comp.setSaveModel(saveModelCheckBox.isSelected());
    }

    /**
     * Shows the cluster-count panel only for the first clustering method; the cluster-sample type
     * panel is shown for both methods.
     */
    private void clusteringMethodComboBoxActionPerformed(ActionEvent evt) {
        if (clusteringMethodComboBox.getSelectedIndex() == 0) {
            kmeansClusteringPanel.setVisible(true);
            typeClusterSamplePanel.setVisible(true);
            equalsNumberSamplesByClassCheckBox.setVisible(false);

        } else {
            kmeansClusteringPanel.setVisible(false);
            typeClusterSamplePanel.setVisible(true);
            equalsNumberSamplesByClassCheckBox.setVisible(false);
        }
    }

    /**
     * Model mode and sampling mode exclude each other. Ticking use-model unticks use-sampling and
     * hides the training set, the sampling section, the factor count and the save option, since a
     * loaded model needs none of them. Unticking clears the model path, and finished() then stores
     * an empty name, which reset() reads as "no model". Sampling was already switched off on
     * entry, so restoring the training-set panel is enough.
     */
    private void useModelCheckBoxActionPerformed(ActionEvent evt) {
        if (this.useModelCheckBox.isSelected()) {
            this.modelPanel.setVisible(true);
            this.saveModelCheckBox.setVisible(false);
            this.useSamplingCheckBox.setSelected(false);
            this.sampling1Panel.setVisible(false);
            trainingSetPanel.setVisible(false);
            this.numberFactorsLabel.setVisible(false);
            this.numberFactorsTextField.setVisible(false);
        } else {
            this.modelPanel.setVisible(false);
            this.modelTextField.setText("");
            this.saveModelCheckBox.setVisible(true);
            trainingSetPanel.setVisible(true);
            this.numberFactorsLabel.setVisible(true);
            this.numberFactorsTextField.setVisible(true);
        }
    }

    /**
     * Picks the training-set file through the same static dialog helper as the model chooser;
     * cancelling or an IOException leaves the field as it was.
     */
    private void trainingSetButtonActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            int result = ClassifierOpenDialog.showOpenDialog(spm, new DATAFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = ClassifierOpenDialog.getFilename();
                this.trainingSetTextField.setText(filename);
            }
        } catch (IOException ex) {
            Logger.getLogger(PLSClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sampling replaces the training-set file. Ticking it leaves model mode, clears the model path
     * and brings back the save-model option. reset() also calls this with a null event, so the
     * method must not read evt.
     */
    private void useSamplingCheckBoxActionPerformed(ActionEvent evt) {
        if (this.useSamplingCheckBox.isSelected()) {
            this.trainingSetPanel.setVisible(false);
            this.sampling1Panel.setVisible(true);
            this.useModelCheckBox.setSelected(false);
            this.modelPanel.setVisible(false);
            this.modelTextField.setText("");
            this.saveModelCheckBox.setVisible(true);
        } else {
            this.trainingSetPanel.setVisible(true);
            this.sampling1Panel.setVisible(false);
        }
    }

    /**
     * The order matters here. The combo selections fire their listeners, so visibility follows the
     * stored values, and the save-model checkbox is set last because the method combo's listener
     * unticks it along the way.
     */
    @Override
    public void reset() {
        // SET ALL VALUES

        this.trainingSetTextField.setText(comp.getTrainingSetFileName());
        useSamplingCheckBox.setSelected(comp.isUseSampling());
        samplingMethodLabel.setVisible(true);
        clusteringMethodComboBox.setVisible(true);
        samplingPanel.setVisible(true);
        // The box is shown ticked only when comp has both the flag and a non-empty filename, so a
        // flag without a target loads as unticked.
        if (comp.isSaveSamples() && !comp.getSamplesFilename().isEmpty()) {
            saveSamplesCheckBox.setSelected(true);
        } else {
            saveSamplesCheckBox.setSelected(false);
        }

        // setSelectedIndex fires the clustering listener, which sets the cluster-panel visibility
        // for the stored method. An index outside 0..1 makes JComboBox throw
        // IllegalArgumentException.
        this.clusteringMethodComboBox.setSelectedIndex(comp.getClusteringMethod());
        this.numberSamplesTextField.setText(Integer.toString(comp.getNumberSamples()));
        this.equalsNumberSamplesByClassCheckBox.setSelected(comp.isEqualSamplesByClass());

        this.numberClustersTextField.setText(Integer.toString(comp.getNumClusters()));
        // Stored values other than 0 and 1 select neither button, so whatever the group already
        // held stays selected.
        if (comp.getTypeClusterSample() == 0) {
            centroidsNearestRadioButton.setSelected(true);
        } else if (comp.getTypeClusterSample() == 1) {
            overallSamplesRadioButton.setSelected(true);
        }

        this.numberFactorsTextField.setText(Integer.toString(comp.getNroFactors()));
        // The combo is not editable, so an enum value that is not in the list leaves the current
        // selection in place.
        this.dissimilarityComboBox.setSelectedItem(comp.getDissimilarityType());
        // Selecting the index fires this combo's action listener, so the directory button's
        // visibility is set to match the stored method without a separate call. Items are stored
        // by index, so reordering the list changes what a saved method number means. The listener
        // also drops comp's save-model choice, so that choice is kept aside and put back.
        boolean saveModel = comp.isSaveModel();
        String modelOutFilename = comp.getModelOutFilename();
        this.methodComboBox.setSelectedIndex(comp.getPLSMethod());
        comp.setSaveModel(saveModel);
        comp.setModelOutFilename(modelOutFilename);

        // A non-empty stored model path alone switches the form into model mode; this branch and
        // the else branch repeat what useModelCheckBoxActionPerformed does, and both must be kept
        // in step with it.
        if (comp.getModelInFilename() != null && !comp.getModelInFilename().isEmpty()) {
            this.modelTextField.setText(comp.getModelInFilename());
            this.useModelCheckBox.setSelected(true);
            this.modelPanel.setVisible(true);
            this.saveModelCheckBox.setVisible(false);
            this.useSamplingCheckBox.setSelected(false);
            this.sampling1Panel.setVisible(false);
            this.trainingSetPanel.setVisible(false);
            this.numberFactorsLabel.setVisible(false);
            this.numberFactorsTextField.setVisible(false);
        } else {
            this.modelPanel.setVisible(false);
            this.modelTextField.setText("");
            this.saveModelCheckBox.setVisible(true);
            this.trainingSetPanel.setVisible(true);
            this.numberFactorsLabel.setVisible(true);
            this.numberFactorsTextField.setVisible(true);
            // Shows the sampling section or the training set, as the stored use-sampling says.
            useSamplingCheckBoxActionPerformed(null);
        }

        // Runs after the method listener has cleared the box, and reads the save flag that was
        // restored into comp above.
        this.saveModelCheckBox.setSelected(comp.isSaveModel());
    }

    /**
     * Copies every widget into comp, including those on hidden panels, so the sampling and cluster
     * numbers are stored even when sampling is off. Samples and model output filenames are not
     * read here because the save-checkbox listeners already set them.
     */
    @Override
    public void finished() throws IOException {
        // READ ALL VALUES

        comp.setTrainingSetFileName(this.trainingSetTextField.getText());

        this.comp.setUseSampling(useSamplingCheckBox.isSelected());

        this.comp.setClusteringMethod(clusteringMethodComboBox.getSelectedIndex());

        // Integer.parseInt throws NumberFormatException for text such as "" or "12a". The values
        // set before it stay in comp and the later ones are not written; the same applies to the
        // cluster and factor counts below.
        this.comp.setNumberSamples(Integer.parseInt(this.numberSamplesTextField.getText()));
        this.comp.setEqualSamplesByClass(equalsNumberSamplesByClassCheckBox.isSelected());

        this.comp.setNumClusters(Integer.parseInt(this.numberClustersTextField.getText()));
        if (centroidsNearestRadioButton.isSelected()) {
            comp.setTypeClusterSample(0);
        } else if (overallSamplesRadioButton.isSelected()) {
            comp.setTypeClusterSample(1);
        }

        this.comp.setNroFactors(Integer.parseInt(this.numberFactorsTextField.getText()));
        this.comp.setDissimilarityType((DissimilarityType) dissimilarityComboBox.getSelectedItem());
        this.comp.setPLSMethod(methodComboBox.getSelectedIndex());

        // Stored trimmed; an empty result is how reset() knows not to enter model mode.
        this.comp.setModelInFilename(this.modelTextField.getText().trim());
        // Only the flag is written; the output filename was put into comp when the box was ticked.
        this.comp.setSaveModel(saveModelCheckBox.isSelected());
    }

    private javax.swing.JCheckBox equalsNumberSamplesByClassCheckBox;
    private javax.swing.JCheckBox saveSamplesCheckBox;
    private javax.swing.JCheckBox saveModelCheckBox;
    private javax.swing.JCheckBox useModelCheckBox;
    private javax.swing.JCheckBox useSamplingCheckBox;
    private javax.swing.JRadioButton centroidsNearestRadioButton;
    /**
     * Holds the two cluster-sample radio buttons so that selecting one deselects the other.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Raw-typed combo of strings; only its selected index is exchanged with comp.
     */
    private javax.swing.JComboBox clusteringMethodComboBox;
    private javax.swing.JComboBox<DissimilarityType> dissimilarityComboBox;
    private javax.swing.JPanel dissimilarityPanel;
    /**
     * Raw-typed combo of strings whose selected index is the PLS method stored in comp and also
     * controls the save and load dialogs.
     */
    private javax.swing.JComboBox methodComboBox;
    private javax.swing.JLabel methodLabel;
    /**
     * Holds one model path or several joined with ';'; its trimmed text becomes comp's model-in
     * filename.
     */
    private javax.swing.JTextField modelTextField;
    private javax.swing.JPanel modelPanel;
    private javax.swing.JButton modelsButton;
    private javax.swing.JButton modelsSelectDirButton;
    private javax.swing.JLabel modelsLabel;
    private javax.swing.JRadioButton overallSamplesRadioButton;
    private javax.swing.JPanel kmeansClusteringPanel;
    /**
     * Outer sampling section, shown in place of the training-set panel while use-sampling is
     * ticked.
     */
    private javax.swing.JPanel sampling1Panel;
    private javax.swing.JLabel samplingMethodLabel;
    private javax.swing.JPanel samplingPanel;
    private javax.swing.JTextField numberClustersTextField;
    private javax.swing.JLabel numberClustersLabel;
    private javax.swing.JLabel numberFactorsLabel;
    private javax.swing.JTextField numberFactorsTextField;
    private javax.swing.JTextField numberSamplesTextField;
    private javax.swing.JLabel numberSamplesLabel;
    private javax.swing.JPanel typeClusterSamplePanel;
    /**
     * Column that holds every section of the form except the save-model checkbox.
     */
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel trainingSetLabel;
    private javax.swing.JButton trainingSetButton;
    private javax.swing.JTextField trainingSetTextField;
    /**
     * Training-set row, hidden in sampling mode and in model mode.
     */
    private javax.swing.JPanel trainingSetPanel;

}
