/*
 * Swing panel that edits the settings of a PLSProjectionComp: sampling options, number of factors,
 * PLS method, dissimilarity type, model input files, and whether samples and models are saved.
 * reset() copies the component's stored values into the widgets, and finished() writes the widget
 * values back, parsing three text fields as integers. The event handlers show and hide groups of
 * widgets according to the chosen method, the sampling method and the check boxes. The
 * save-samples, save-model and method handlers also write to the component at once, without
 * waiting for finished(). The constructor fills the dissimilarity combo and sets comp before it
 * calls reset(), which reads comp and selects combo items.
 */
package pls.projection;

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

/**
 * Overrides reset() and finished() from AbstractParametersView, so its caller decides when widgets
 * are loaded from the component and when they are stored back.
 */
public class PLSProjectionParamView extends AbstractParametersView {

    /**
     * Component whose parameters this view shows and edits. reset(), finished() and several
     * handlers read or write it, so it must be set before any of them runs.
     */
    private PLSProjectionComp comp;
    
    /** Creates new form PLSProjectionParamView */
    public PLSProjectionParamView(PLSProjectionComp comp) {
        initComponents();
        // Starts in the no-model state: the model file row is hidden and emptied and the sampling
        // panel is shown, as useModelCheckBoxActionPerformed does when its box is cleared. reset()
        // never touches useModelCheckBox, so the constructor always leaves it unticked.
        useModelCheckBox.setSelected(false);
        modelsLabel.setVisible(false);        
        modelTextField.setVisible(false);
        modelTextField.setText("");
        modelsButton.setVisible(false);
        modelsSelectDirButton.setVisible(false);
        sampling1Panel.setVisible(true);
        
        // The enum values must be in the combo before reset(), so that reset() can find and
        // select the stored type.
        for (DissimilarityFactory.DissimilarityType disstype : DissimilarityFactory.DissimilarityType.values()) {
            this.dissimilarityComboBox.addItem(disstype);
        }  
        // Assigned only after initComponents and the combo fill, right before reset(), which
        // dereferences it on its first statement.
        this.comp = comp;
        reset();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the nested layout. jPanel2 holds jPanel4 (method, RadViz box, factors) in row 0,
        // sampling1Panel in row 1 and the model panel in row 3. saveModelCheckBox sits outside
        // jPanel2 in row 5 of this panel, so hiding sampling1Panel leaves it visible.
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        oneAgainstAllModelPanel = new javax.swing.JPanel();
        modelsLabel = new javax.swing.JLabel();
        modelTextField = new javax.swing.JTextField();
        modelsButton = new javax.swing.JButton();
        modelsSelectDirButton = new javax.swing.JButton();
        useModelCheckBox = new javax.swing.JCheckBox();
        sampling1Panel = new javax.swing.JPanel();
        samplingMethodComboBox = new javax.swing.JComboBox<>();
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
        useAllCheckBox = new javax.swing.JCheckBox();
        jPanel4 = new javax.swing.JPanel();
        numberFactorsLabel = new javax.swing.JLabel();
        numberFactorsTextField = new javax.swing.JTextField();
        methodLabel = new javax.swing.JLabel();
        methodComboBox = new javax.swing.JComboBox<>();
        isRadVizCheckBox = new javax.swing.JCheckBox();
        saveModelCheckBox = new javax.swing.JCheckBox();

        setBorder(javax.swing.BorderFactory.createTitledBorder("PLS Parameters"));
        setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        oneAgainstAllModelPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Models"));
        oneAgainstAllModelPanel.setLayout(new java.awt.GridBagLayout());

        modelsLabel.setText("Model File names : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        oneAgainstAllModelPanel.add(modelsLabel, gridBagConstraints);

        modelTextField.setColumns(35);
        modelTextField.setMinimumSize(new java.awt.Dimension(286, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        oneAgainstAllModelPanel.add(modelTextField, gridBagConstraints);

        modelsButton.setText("Search...");
        // Each listener only forwards to a private handler below. A handler's visibility changes
        // take effect on every action event, including the ones a programmatic selection fires
        // during reset().
        modelsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modelsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        oneAgainstAllModelPanel.add(modelsButton, gridBagConstraints);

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
        oneAgainstAllModelPanel.add(modelsSelectDirButton, gridBagConstraints);

        useModelCheckBox.setText("Use Model");
        useModelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        oneAgainstAllModelPanel.add(useModelCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel2.add(oneAgainstAllModelPanel, gridBagConstraints);

        sampling1Panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Sampling"));
        sampling1Panel.setLayout(new java.awt.GridBagLayout());

        // The item order fixes the stored sampling method: Random is 0, K-means Clustering 1,
        // X-means Clustering 2 and Label Clustering 3. samplingMethodComboBoxActionPerformed
        // branches on these indices, and setSamplingMethod stores them as they are.
        samplingMethodComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Random", "K-means Clustering", "X-means Clustering", "Label Clustering" }));
        samplingMethodComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                samplingMethodComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        sampling1Panel.add(samplingMethodComboBox, gridBagConstraints);

        samplingMethodLabel.setText("Method : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        sampling1Panel.add(samplingMethodLabel, gridBagConstraints);

        // samplingPanel lies inside sampling1Panel, so hiding sampling1Panel, as
        // useModelCheckBoxActionPerformed does, also hides the sample count, the cluster settings
        // and the dissimilarity combo.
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

        // The button group makes the two radio buttons exclusive, and the centroid option starts
        // selected. The user cannot clear both, so finished() always finds one of them selected.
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

        // The use-all box sits in row 0 of sampling1Panel, outside samplingPanel, so it stays
        // visible after useAllCheckBoxActionPerformed hides the sampling method and samplingPanel.
        useAllCheckBox.setText("Use All Instances as Samples");
        useAllCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useAllCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sampling1Panel.add(useAllCheckBox, gridBagConstraints);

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

        // Index 0 (One Against All) and index 1 (MultiClass Matrix) are stored by setPLSMethod.
        // The models, save-model and method handlers each branch on index 0 versus any other
        // index.
        methodComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "One Against All", "MultiClass Matrix" }));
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

        isRadVizCheckBox.setText("Use RadViz Projection over Factors");
        isRadVizCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        isRadVizCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isRadVizCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel4.add(isRadVizCheckBox, gridBagConstraints);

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
        add(jPanel2, gridBagConstraints);

        // Because this box is outside jPanel2, useModelCheckBoxActionPerformed hides it on its own
        // when a model is to be loaded.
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

    private void modelsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modelsButtonActionPerformed
        // Starts at -1, which never equals APPROVE_OPTION, so if PropertiesManager throws before a
        // dialog opens, the text field keeps its value.
        int result = -1;
        try {
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            
            // Under One Against All several model files may be picked at once; the other method
            // opens a single-file dialog. Both dialogs use the YML filter.
            if (methodComboBox.getSelectedIndex() == 0)
                result = ClassifierOpenDialog.showOpenDialogMultipleFiles(spm, new YMLFilter(), this);
            else
                result = ClassifierOpenDialog.showOpenDialog(spm, new YMLFilter(), this);
            
            // Only an approved dialog updates the field; any other result leaves the current text.
            if (result == JFileChooser.APPROVE_OPTION) {
                // The chosen name is read from ClassifierOpenDialog's static getter after the
                // dialog closes, not from the result value.
                String filename = ClassifierOpenDialog.getFilename();                                
                modelTextField.setText(filename);
            }    
        } catch (IOException ex) {
            // On an IOException the error is logged and the text field is left as it was.
            Logger.getLogger(PLSProjectionParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_modelsButtonActionPerformed

    private void modelsSelectDirButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modelsSelectDirButtonActionPerformed
        // Opens a directory chooser; the chosen path is then read from
        // ClassifierOpenDialog.getFilename().
        int result = ClassifierOpenDialog.showOpenDirDialog(this, "");
        // The dialog must be approved and the trimmed path must be non-blank; otherwise the text
        // field is not touched.
        if ((result == JFileChooser.APPROVE_OPTION) && (!ClassifierOpenDialog.getFilename().trim().isEmpty())){
            File dir = new File(ClassifierOpenDialog.getFilename().trim());
            // Only an existing directory is scanned. A path to a plain file or a missing path
            // leaves the field unchanged.
            if ((dir != null) & (dir.isDirectory())){
                // Accepts names that end in ".yml", matched case-sensitively, so "model.YML" or
                // "model.yaml" is skipped.
                FileFilter ff = new FileFilter(){
                   public boolean accept(File b) {                    
                       return (b.getName().endsWith(".yml"));
                   }};

                File[] files = dir.listFiles(ff);
                // The matching files are reordered by ClassifierOpenDialog.sortFilesByLastModDate
                // before they are joined, so the field lists them in the order that method
                // returns.
                files = ClassifierOpenDialog.sortFilesByLastModDate(files, 0); 
                String filesS = "";
                // Joins the paths with ";" and drops the trailing separator. For example, a.yml
                // and b.yml in /m give "/m/a.yml;/m/b.yml;", which is trimmed to
                // "/m/a.yml;/m/b.yml". With no .yml files the string stays empty.
                if (files.length > 0){
                    for(int i = 0;i<files.length;i++)
                       filesS = filesS + files[i] + ";";
                    filesS = filesS.substring(0,filesS.length() - 1);
                }
                // Overwrites the field even with an empty string, so choosing a directory that
                // holds no .yml files clears any earlier selection.
                modelTextField.setText(filesS);                
            }
        }
    }//GEN-LAST:event_modelsSelectDirButtonActionPerformed

    private void saveSamplesCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveSamplesCheckBoxActionPerformed
        // Defaults that force the box to be unticked unless a dialog is approved with a non-empty
        // name.
        int result = -1;
        String file="";
        // The save dialog opens only when the box has just been ticked. Unticking goes straight to
        // the final line, which stores false and leaves the component's samples file name as it
        // was.
        if (saveSamplesCheckBox.isSelected()){
            try {
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                
                // Suggests "Samples.data" with the DATA filter; the name actually chosen is read
                // back from SaveDialog's static getter.
                result = SaveDialog.showSaveDialog(spm, new visualizationbasics.util.filter.DATAFilter(), this, "Samples.data");
                file = SaveDialog.getFilename().trim();
                
                // The inner else pairs with the empty-name test and the outer else with the dialog
                // result. The box stays checked only for an approved dialog and a non-empty file name.
                if (result == JFileChooser.APPROVE_OPTION)
                    if (!file.isEmpty())
                        comp.setSamplesFilename(file);
                    else
                        saveSamplesCheckBox.setSelected(false);
                else
                   saveSamplesCheckBox.setSelected(false);
            } catch (IOException ex) {
                // A failure while opening the dialog unticks the box, so the final line stores
                // false.
                Logger.getLogger(PLSProjectionParamView.class.getName()).log(Level.SEVERE, null, ex);
                saveSamplesCheckBox.setSelected(false);
            }
        
        }
        // Runs on every toggle and writes the flag to the component at once; finished() never sets
        // the save-samples flag.
        comp.setSaveSamples(saveSamplesCheckBox.isSelected());
    }//GEN-LAST:event_saveSamplesCheckBoxActionPerformed

    private void methodComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_methodComboBoxActionPerformed
       // Index 0 shows the directory button and the factors field. Any other index hides the
       // directory button and leaves the factors field's visibility as it was. The RadViz box is
       // hidden and unticked in both branches.
       if (methodComboBox.getSelectedIndex() == 0){
            this.modelsSelectDirButton.setVisible(true);
            this.numberFactorsLabel.setVisible(true);
            this.numberFactorsTextField.setVisible(true);
            this.isRadVizCheckBox.setVisible(false);
            this.isRadVizCheckBox.setSelected(false);
       }else{
            this.modelsSelectDirButton.setVisible(false);
            this.isRadVizCheckBox.setVisible(false);
            this.isRadVizCheckBox.setSelected(false);
       }
       // Any method change drops the save-model choice from both the box and the component. The
       // save-model handler asks for a directory under method 0 and for a single .yml file
       // otherwise, so a name chosen under one method does not fit the other. reset() puts the
       // stored values back around its own programmatic selection.
       this.saveModelCheckBox.setSelected(false);
       this.comp.setSaveModel(false);
       this.comp.setModelOutFilename("");              
    }//GEN-LAST:event_methodComboBoxActionPerformed

    private void saveModelCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveModelCheckBoxActionPerformed
       // Starts at -1 so that a thrown IOException leaves a non-approved result, which unticks the
       // box below.
       int result = -1;
       String file="";                 
       
       // Unticking skips every dialog; the final line then stores false and leaves the component's
       // output file name unchanged.
       if (saveModelCheckBox.isSelected()){         
         // One Against All saves into a directory chosen through ClassifierOpenDialog. The other
         // method saves a single file, suggested as "Model.yml", through SaveDialog with the YML
         // filter.
         if (methodComboBox.getSelectedIndex() == 0){
             result = ClassifierOpenDialog.showDirSaveDialog(this, "");
             file = ClassifierOpenDialog.getFilename().trim();
         }else
           try {
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");

                result = SaveDialog.showSaveDialog(spm, new YMLFilter(), this, "Model.yml");
                file = SaveDialog.getFilename().trim();           
            } catch (IOException ex) {
                Logger.getLogger(PLSProjectionParamView.class.getName()).log(Level.SEVERE, null, ex);
            }
         // The box stays checked only when the dialog is approved with a non-empty name. Every other
         // outcome unchecks it, and the last line then stores that state.
         if (result == JFileChooser.APPROVE_OPTION)
           if (!file.isEmpty())
             comp.setModelOutFilename(file);
           else
             saveModelCheckBox.setSelected(false);
         else
            saveModelCheckBox.setSelected(false);
         
        }
       // Written to the component on every toggle, just as finished() later writes it again from
       // the same box.
       comp.setSaveModel(saveModelCheckBox.isSelected());
    }//GEN-LAST:event_saveModelCheckBoxActionPerformed

    private void isRadVizCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isRadVizCheckBoxActionPerformed
        // Ticking shows the factors label and field, and unticking hides them. finished() still
        // parses the field when it is hidden, so it must hold an integer either way.
        if (isRadVizCheckBox.isSelected()){
            this.numberFactorsLabel.setVisible(true);
            this.numberFactorsTextField.setVisible(true);
        }else{
            this.numberFactorsLabel.setVisible(false);
            this.numberFactorsTextField.setVisible(false);
        }
           
    }//GEN-LAST:event_isRadVizCheckBoxActionPerformed

    private void samplingMethodComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_samplingMethodComboBoxActionPerformed
        // K-means (1) shows the cluster count and the cluster sample type and hides the
        // equal-per-class box. Random (0) shows the equal-per-class box and hides both cluster
        // panels. X-means (2) and Label Clustering (3) hide the cluster count and the
        // equal-per-class box but show the cluster sample type.
        if (samplingMethodComboBox.getSelectedIndex() == 1 ){
            this.kmeansClusteringPanel.setVisible(true);            
            this.typeClusterSamplePanel.setVisible(true);
            this.equalsNumberSamplesByClassCheckBox.setVisible(false);
        }else{
            this.kmeansClusteringPanel.setVisible(false);
            if (samplingMethodComboBox.getSelectedIndex() == 0){
                this.equalsNumberSamplesByClassCheckBox.setVisible(true);                
                this.typeClusterSamplePanel.setVisible(false);
            }
            else{
                this.equalsNumberSamplesByClassCheckBox.setVisible(false);                
                this.typeClusterSamplePanel.setVisible(true);
            }            
        }
    }//GEN-LAST:event_samplingMethodComboBoxActionPerformed

    private void useAllCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_useAllCheckBoxActionPerformed
        // Only visibility changes here. The component's save-samples flag and file name stay as
        // saveSamplesCheckBoxActionPerformed left them, whereas reset() clears them when this box
        // is ticked.
        if (useAllCheckBox.isSelected()){
            this.samplingMethodLabel.setVisible(false);
            this.samplingMethodComboBox.setVisible(false);
            this.samplingPanel.setVisible(false);            
        }else{
            this.samplingMethodLabel.setVisible(true);
            this.samplingMethodComboBox.setVisible(true);
            this.samplingPanel.setVisible(true);
            
        }
    }//GEN-LAST:event_useAllCheckBoxActionPerformed

    private void useModelCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_useModelCheckBoxActionPerformed
        // Ticking shows the model file row, including the directory button whatever the method,
        // and hides the save-model box and the whole sampling panel.
        if (useModelCheckBox.isSelected()){
            this.modelsLabel.setVisible(true);
            this.modelTextField.setVisible(true);
            this.modelsButton.setVisible(true);
            this.modelsSelectDirButton.setVisible(true);
            this.saveModelCheckBox.setVisible(false);
            this.sampling1Panel.setVisible(false);
        }else{
            // Unticking also empties the text field, so finished() then stores an empty model
            // input name.
            modelsLabel.setVisible(false);        
            modelTextField.setVisible(false);
            modelTextField.setText("");
            modelsButton.setVisible(false);
            modelsSelectDirButton.setVisible(false);
            this.saveModelCheckBox.setVisible(true);
            this.sampling1Panel.setVisible(true);
        }         
    }//GEN-LAST:event_useModelCheckBoxActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JRadioButton centroidsNearestRadioButton;
    /**
     * Makes the two cluster sample radio buttons mutually exclusive.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Holds only DissimilarityFactory.DissimilarityType values, added by the constructor, which is
     * why finished() can cast the selected item back to that type.
     */
    private javax.swing.JComboBox dissimilarityComboBox;
    private javax.swing.JPanel dissimilarityPanel;
    private javax.swing.JCheckBox equalsNumberSamplesByClassCheckBox;
    private javax.swing.JCheckBox isRadVizCheckBox;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel kmeansClusteringPanel;
    /**
     * Its selected index, 0 or 1, is the PLS method that reset() loads and finished() stores.
     */
    private javax.swing.JComboBox methodComboBox;
    private javax.swing.JLabel methodLabel;
    /**
     * Holds one model path or several paths joined with ";", as the two model buttons fill it.
     * finished() stores its trimmed text as the model input name.
     */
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
    private javax.swing.JPanel oneAgainstAllModelPanel;
    private javax.swing.JRadioButton overallSamplesRadioButton;
    private javax.swing.JPanel sampling1Panel;
    /**
     * Its selected index, 0 to 3, is the sampling method that reset() loads and finished() stores.
     */
    private javax.swing.JComboBox samplingMethodComboBox;
    private javax.swing.JLabel samplingMethodLabel;
    private javax.swing.JPanel samplingPanel;
    private javax.swing.JCheckBox saveModelCheckBox;
    private javax.swing.JCheckBox saveSamplesCheckBox;
    private javax.swing.JPanel typeClusterSamplePanel;
    private javax.swing.JCheckBox useAllCheckBox;
    private javax.swing.JCheckBox useModelCheckBox;
    // End of variables declaration//GEN-END:variables

    @Override
    public void reset() {

        // Handled first, because when the box is ticked this branch also clears the component's
        // save-samples settings before anything else reads them.
        this.useAllCheckBox.setSelected(this.comp.isUseAllasSamples());
        if (this.useAllCheckBox.isSelected()){
            this.samplingMethodLabel.setVisible(false);
            this.samplingMethodComboBox.setVisible(false);
            this.samplingPanel.setVisible(false); 
            // With all instances used as samples, reset turns off sample saving and clears the
            // samples file name on the component, and unticks the hidden save-samples box.
            this.comp.setSaveSamples(false);
            this.comp.setSamplesFilename("");
            saveSamplesCheckBox.setSelected(false);
        }else{
            this.samplingMethodLabel.setVisible(true);
            this.samplingMethodComboBox.setVisible(true);
            this.samplingPanel.setVisible(true); 
            // The box is ticked only when the component has saving enabled and a non-empty samples
            // file name; a flag without a name shows as unticked.
            if (this.comp.isSaveSamples() && (!this.comp.getSamplesFilename().isEmpty()))
               saveSamplesCheckBox.setSelected(true);
            else
                saveSamplesCheckBox.setSelected(false);
        }
        
        // Selecting the index fires samplingMethodComboBoxActionPerformed, so the cluster and
        // equal-per-class widgets are shown or hidden to match. A stored value outside 0..3 makes
        // setSelectedIndex throw IllegalArgumentException.
        this.samplingMethodComboBox.setSelectedIndex( this.comp.getSamplingMethod());
        // Integers are shown as decimal text and read back by finished() with Integer.parseInt. A
        // stored 500, for example, shows as "500".
        this.numberSamplesTextField.setText(Integer.toString(this.comp.getNumberSamples()));
        this.equalsNumberSamplesByClassCheckBox.setSelected(this.comp.isEqualSamplesByClass());
        
        this.numberClustersTextField.setText(Integer.toString(this.comp.getNumClusters()));
        
        // A stored value other than 0 or 1 changes neither radio button, so the current selection
        // stays.
        if (this.comp.getTypeClusterSample() == 0)
            centroidsNearestRadioButton.setSelected(true);
        else if (this.comp.getTypeClusterSample() == 1)
            overallSamplesRadioButton.setSelected(true);
                      
        this.numberFactorsTextField.setText(Integer.toString(this.comp.getNumberFactors()));    
        // The combo holds the enum values themselves, so the stored type is matched against those
        // items.
        this.dissimilarityComboBox.setSelectedItem(comp.getDissimilarityType());
        // Selecting a combo box item fires its action listener even when the index is unchanged.
        // This line therefore runs methodComboBoxActionPerformed, which hides and unchecks the
        // RadViz box, unchecks the save-model box and clears the component's save-model flag and
        // output file name; the stored flag and name are kept aside and put back before they are
        // read below. A stored method outside 0..1 makes setSelectedIndex throw
        // IllegalArgumentException.
        boolean saveModel = this.comp.isSaveModel();
        String modelOutFilename = this.comp.getModelOutFilename();
        this.methodComboBox.setSelectedIndex(this.comp.getPLSMethod());
        this.comp.setSaveModel(saveModel);
        this.comp.setModelOutFilename(modelOutFilename);
        // Fills the model field even when it is hidden, so finished() writes this name back unless
        // the user changes the field.
        this.modelTextField.setText(this.comp.getModelInFilename());
        // Uses the flag restored just above, not the false value the method handler had written.
        this.saveModelCheckBox.setSelected(this.comp.isSaveModel());
        // The box is ticked from the component even though the method handler hid it, and
        // finished() stores its state back.
        this.isRadVizCheckBox.setSelected(this.comp.isRadViz());
        
    }

    /**
     * Copies the widgets into the component in a fixed order. If Integer.parseInt throws
     * NumberFormatException, for example on "" or "12.5" in the samples field, the settings
     * already written stay set and the later ones are skipped. With "abc" as the sample count, the
     * use-all flag and the sampling method are stored but nothing after them. Hidden fields are
     * parsed too, so the cluster count must be an integer even under Random sampling.
     */
    @Override
    public void finished() throws IOException {
        
        comp.setUseAllasSamples(this.useAllCheckBox.isSelected());
        comp.setSamplingMethod(this.samplingMethodComboBox.getSelectedIndex());
        comp.setNumberSamples(Integer.parseInt(this.numberSamplesTextField.getText()));
        comp.setEqualSamplesByClass(this.equalsNumberSamplesByClassCheckBox.isSelected());
        
        comp.setNumClusters(Integer.parseInt(this.numberClustersTextField.getText()));
        
        // The group keeps one button selected, so one of the two branches always runs.
        if (centroidsNearestRadioButton.isSelected())
            comp.setTypeClusterSample(0);
        else if (overallSamplesRadioButton.isSelected())
            comp.setTypeClusterSample(1);
        
        comp.setNumberFactors(Integer.parseInt(this.numberFactorsTextField.getText()));                    
        comp.setDissimilarityType((DissimilarityFactory.DissimilarityType) this.dissimilarityComboBox.getSelectedItem());
        // Only the save-model flag is copied below; the output file name was already stored by the
        // save-model handler when the dialog was approved.
        comp.setPLSMethod(this.methodComboBox.getSelectedIndex());
        comp.setModelInFilename(this.modelTextField.getText().trim());
        comp.setSaveModel(this.saveModelCheckBox.isSelected());
        comp.setRadViz(this.isRadVizCheckBox.isSelected());
                
    }
}
