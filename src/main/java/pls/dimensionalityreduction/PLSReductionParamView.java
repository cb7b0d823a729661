/*
 * Builds and drives the Swing form that edits the settings of a PLS dimensionality-reduction
 * component: factor count, sampling choices, dissimilarity, and loading or saving a model. The
 * constructor lays out the widgets, and then reset copies the component's current values into
 * them. Later, finished parses the fields and writes them back, throwing IOException when the
 * dimension count is missing or not positive and no saved model is in use. Most listeners only
 * toggle which panels are visible. The two save boxes are different: they open file dialogs and
 * pass the chosen path to the component at once, not in finished. The component reference is the
 * shared state between all of these, so it must be assigned before reset runs.
 */
package pls.dimensionalityreduction;

import classifiers.util.ClassifierOpenDialog;

import distance.dissimilarity.DissimilarityFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import util.filter.YMLFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.SaveDialog;
import visualizationbasics.util.filter.DATAFilter;

/**
 * Parameters view of the PLS dimensionality reduction component.
 */
public class PLSReductionParamView extends AbstractParametersView {

  /**
   * The component of the View.
   */
  private PLSReductionComp comp;

  /**
   * Holds the two cluster-sample radio buttons so that selecting one deselects the other; finished
   * maps them to type 0 or 1.
   */
  private ButtonGroup buttonGroup1;
  private JRadioButton centroidsNearestRadioButton;
  private JLabel dimensionsLabel;
  private JPanel dimensionsPanel;
  private JTextField dimensionsTextField;
  private JComboBox dissimilarityComboBox;
  private JPanel dissimilarityPanel;
  private JCheckBox equalsNumberSamplesByClassCheckBox;
  /**
   * Holds the cluster-count field and is shown only when the sampling combo is at index 1
   * (K-means).
   */
  private JPanel kmeansClusteringPanel;
  private JButton modelButton;
  private JLabel modelLabel;
  private JTextField modelTextField;
  private JLabel numberClustersLabel;
  private JTextField numberClustersTextField;
  private JLabel numberSamplesLabel;
  private JTextField numberSamplesTextField;
  private JRadioButton overallSamplesRadioButton;
  private JPanel plsParametersPanel;
  /**
   * Outer "Sampling" frame holding the use-all box, the method combo and samplingPanel; hiding it,
   * as the use-model box does, hides every sampling setting at once.
   */
  private JPanel sampling1Panel;
  private JComboBox samplingMethodComboBox;
  private JLabel samplingMethodLabel;
  /**
   * Inner frame with sample count, save-samples box, per-class option, cluster panels and
   * dissimilarity; it is hidden when all instances are used as samples.
   */
  private JPanel samplingPanel;
  private JCheckBox saveModelCheckBox;
  private JCheckBox saveSamplesCheckBox;
  /**
   * Shown for every clustering method (indexes 1 to 3) and hidden for random sampling.
   */
  private JPanel typeClusterSamplePanel;
  private JCheckBox useAllCheckBox;
  private JCheckBox useModelCheckBox;

  /**
   * Creates new form PLSReductionParamView.
   *
   * @param comp Dimensionality Reduction Component.
   */
  public PLSReductionParamView(PLSReductionComp comp) {
    // Widgets must exist before the visibility calls below and before reset reads into them.
    initComponents();

    // setSelected does not fire the action listener, so the unchecked state of the use-model box
    // is applied here by hand: model row hidden, save box and sampling frame shown.
    useModelCheckBox.setSelected(false);
    modelLabel.setVisible(false);
    modelTextField.setVisible(false);
    modelTextField.setText("");
    modelButton.setVisible(false);
    saveModelCheckBox.setVisible(true);
    sampling1Panel.setVisible(true);

    // The combo is filled before reset so that reset's setSelectedItem can find the component's
    // dissimilarity type among the items.
    for (DissimilarityFactory.DissimilarityType disstype : DissimilarityFactory.DissimilarityType.values()) {
      dissimilarityComboBox.addItem(disstype);
    }
    // Must come before reset, which reads every value from comp.
    this.comp = comp;
    // Besides loading values, reset's setSelectedIndex on the sampling combo fires its action
    // listener, which sets the initial visibility of the cluster and per-class controls.
    reset();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
private void initComponents() {

    buttonGroup1 = new ButtonGroup();
    plsParametersPanel = new JPanel();
    modelLabel = new JLabel();
    modelTextField = new JTextField();
    modelButton = new JButton();
    saveModelCheckBox = new JCheckBox();
    useModelCheckBox = new JCheckBox();
    dimensionsPanel = new JPanel();
    dimensionsLabel = new JLabel();
    dimensionsTextField = new JTextField();
    sampling1Panel = new JPanel();
    samplingMethodComboBox = new JComboBox<>();
    samplingMethodLabel = new JLabel();
    samplingPanel = new JPanel();
    numberSamplesLabel = new JLabel();
    numberSamplesTextField = new JTextField();
    saveSamplesCheckBox = new JCheckBox();
    equalsNumberSamplesByClassCheckBox = new JCheckBox();
    kmeansClusteringPanel = new JPanel();
    numberClustersLabel = new JLabel();
    numberClustersTextField = new JTextField();
    dissimilarityPanel = new JPanel();
    dissimilarityComboBox = new JComboBox<>();
    typeClusterSamplePanel = new JPanel();
    centroidsNearestRadioButton = new JRadioButton();
    overallSamplesRadioButton = new JRadioButton();
    useAllCheckBox = new JCheckBox();

    // The outer grid stacks three panels in one column: dimensions at row 0, sampling at row 1,
    // and models at row 2.
    setBorder(BorderFactory.createTitledBorder("PLS Dimensionality Reduction Parameters"));
    setLayout(new GridBagLayout());

    plsParametersPanel.setBorder(BorderFactory.createTitledBorder("Models"));
    plsParametersPanel.setLayout(new GridBagLayout());

    modelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    modelLabel.setText("Model : ");
    // Inside the models panel, the use-model box takes row 0, the label, field and Search button
    // take row 1, and the save box takes row 2.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    plsParametersPanel.add(modelLabel, gridBagConstraints);

    modelTextField.setColumns(35);
    modelTextField.setMinimumSize(new Dimension(286, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    plsParametersPanel.add(modelTextField, gridBagConstraints);

    modelButton.setText("Search...");
    modelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            modelButtonActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    plsParametersPanel.add(modelButton, gridBagConstraints);

    saveModelCheckBox.setText("Save Generated Model");
    saveModelCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
    saveModelCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            saveModelCheckBoxActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    plsParametersPanel.add(saveModelCheckBox, gridBagConstraints);

    useModelCheckBox.setText("Use Model");
    useModelCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            useModelCheckBoxActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    plsParametersPanel.add(useModelCheckBox, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    // Models panel goes in row 2 of the outer grid, below dimensions and sampling.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(plsParametersPanel, gridBagConstraints);

    dimensionsPanel.setBorder(BorderFactory.createTitledBorder("Dimensions"));
    dimensionsPanel.setLayout(new GridBagLayout());

    dimensionsLabel.setText("Factors (dimensions) :");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    dimensionsPanel.add(dimensionsLabel, gridBagConstraints);

    dimensionsTextField.setColumns(5);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    dimensionsPanel.add(dimensionsTextField, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(dimensionsPanel, gridBagConstraints);

    sampling1Panel.setBorder(BorderFactory.createTitledBorder("Sampling"));
    sampling1Panel.setLayout(new GridBagLayout());

    // The position of each item is the integer sampling method passed to the component, so adding
    // or reordering items changes what getSamplingMethod and setSamplingMethod mean.
    samplingMethodComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Random", "K-means Clustering", "X-means Clustering", "Label Clustering" }));
    // Fires on every selection change, including the one made by reset, to switch which sampling
    // sub-panels are visible.
    samplingMethodComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            samplingMethodComboBoxActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    sampling1Panel.add(samplingMethodComboBox, gridBagConstraints);

    samplingMethodLabel.setText("Method : ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    sampling1Panel.add(samplingMethodLabel, gridBagConstraints);

    samplingPanel.setBorder(BorderFactory.createTitledBorder("Sampling"));
    samplingPanel.setLayout(new GridBagLayout());

    numberSamplesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    numberSamplesLabel.setText("Samples : ");
    numberSamplesLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    samplingPanel.add(numberSamplesLabel, gridBagConstraints);

    numberSamplesTextField.setColumns(5);
    numberSamplesTextField.setMinimumSize(new Dimension(46, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    samplingPanel.add(numberSamplesTextField, gridBagConstraints);

    saveSamplesCheckBox.setText("Save Samples");
    saveSamplesCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            saveSamplesCheckBoxActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    samplingPanel.add(saveSamplesCheckBox, gridBagConstraints);

    equalsNumberSamplesByClassCheckBox.setText("Equal Number of Samples per Class");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 4;
    samplingPanel.add(equalsNumberSamplesByClassCheckBox, gridBagConstraints);

    kmeansClusteringPanel.setBorder(BorderFactory.createTitledBorder("K-means Clustering Sampling"));
    kmeansClusteringPanel.setLayout(new GridBagLayout());

    numberClustersLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    numberClustersLabel.setText("Number of Clusters : ");
    numberClustersLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    kmeansClusteringPanel.add(numberClustersLabel, gridBagConstraints);

    numberClustersTextField.setColumns(5);
    numberClustersTextField.setMinimumSize(new Dimension(46, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    kmeansClusteringPanel.add(numberClustersTextField, gridBagConstraints);

    // Rows of samplingPanel: count and save box at row 0, per-class box at row 1, cluster-sample
    // type at row 2, K-means panel at row 3 and dissimilarity at row 4.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    samplingPanel.add(kmeansClusteringPanel, gridBagConstraints);

    dissimilarityPanel.setBorder(BorderFactory.createTitledBorder("Dissimilarity"));
    dissimilarityPanel.setLayout(new BorderLayout());
    // The combo is empty here; the constructor fills it with the dissimilarity enum values.
    dissimilarityPanel.add(dissimilarityComboBox, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    samplingPanel.add(dissimilarityPanel, gridBagConstraints);

    buttonGroup1.add(centroidsNearestRadioButton);
    // Pre-selecting one button means the group always has a selection, so finished always finds
    // one of the two selected.
    centroidsNearestRadioButton.setSelected(true);
    centroidsNearestRadioButton.setText("Centroid Nearest Samples");
    typeClusterSamplePanel.add(centroidsNearestRadioButton);

    buttonGroup1.add(overallSamplesRadioButton);
    overallSamplesRadioButton.setText("Overall Cluster Samples");
    typeClusterSamplePanel.add(overallSamplesRadioButton);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    samplingPanel.add(typeClusterSamplePanel, gridBagConstraints);

    // samplingPanel sits under the method row of sampling1Panel; row 0 holds the use-all box.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    sampling1Panel.add(samplingPanel, gridBagConstraints);

    useAllCheckBox.setText("Use All Instances as Samples");
    useAllCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            useAllCheckBoxActionPerformed(evt);
        }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    sampling1Panel.add(useAllCheckBox, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(sampling1Panel, gridBagConstraints);
}

    /**
     * Only fills the model text field; the path reaches the component when finished runs. On
     * IOException the error is logged and the field keeps its old text.
     */
    private void modelButtonActionPerformed(ActionEvent evt) {
      try {
        // The properties file is passed to the dialog along with the YML filter; a failure to read
        // it raises the IOException caught below.
        PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
        int result = ClassifierOpenDialog.showOpenDialog(spm, new YMLFilter(), this);
        if (result == JFileChooser.APPROVE_OPTION) {
          String filename = ClassifierOpenDialog.getFilename();
          modelTextField.setText(filename);
        }
      } catch (IOException ex) {
        Logger.getLogger(PLSReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    /**
     * Checking the box opens a save dialog proposing "Model.yml" and stores the trimmed path on
     * the component at once. A cancelled dialog, a blank name or an IOException unchecks the box
     * again. Unchecking does nothing here, so the last output path stays on the component and only
     * the save flag changes in finished.
     */
    private void saveModelCheckBoxActionPerformed(ActionEvent evt) {
      if (saveModelCheckBox.isSelected()) {
        try {
          PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
          int result = SaveDialog.showSaveDialog(spm, new YMLFilter(), this, "Model.yml");
          if (result == JFileChooser.APPROVE_OPTION) {
            if (!SaveDialog.getFilename().trim().isEmpty()) {
              comp.setModelOutFilename(SaveDialog.getFilename().trim());
            } else {
              saveModelCheckBox.setSelected(false);
            }
          } else {
            saveModelCheckBox.setSelected(false);
          }
        } catch (IOException ex) {
          Logger.getLogger(PLSReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
          saveModelCheckBox.setSelected(false);
        }
      }
    }

    /**
     * Using a saved model hides all sampling settings and the save box, since no model is trained.
     * Unchecking clears the path, so finished stores an empty model filename.
     */
    private void useModelCheckBoxActionPerformed(ActionEvent evt) {
      if (useModelCheckBox.isSelected()) {
        modelLabel.setVisible(true);
        modelTextField.setVisible(true);
        modelButton.setVisible(true);
        saveModelCheckBox.setVisible(false);
        sampling1Panel.setVisible(false);
      } else {
        modelLabel.setVisible(false);
        modelTextField.setVisible(false);
        modelTextField.setText("");
        modelButton.setVisible(false);
        saveModelCheckBox.setVisible(true);
        sampling1Panel.setVisible(true);
      }
    }

    /**
     * Example: index 0 (Random) shows the per-class box and hides both cluster panels; index 1
     * (K-means) shows the cluster count and sample type; index 2 or 3 shows the sample type only.
     */
    private void samplingMethodComboBoxActionPerformed(ActionEvent evt) {
      // index 0: random, 1: k-means, others: clustering without cluster count
      if (samplingMethodComboBox.getSelectedIndex() == 1) {
        kmeansClusteringPanel.setVisible(true);
        typeClusterSamplePanel.setVisible(true);
        equalsNumberSamplesByClassCheckBox.setVisible(false);
      } else {
        kmeansClusteringPanel.setVisible(false);
        if (samplingMethodComboBox.getSelectedIndex() == 0) {
          equalsNumberSamplesByClassCheckBox.setVisible(true);
          typeClusterSamplePanel.setVisible(false);
        } else {
          equalsNumberSamplesByClassCheckBox.setVisible(false);
          typeClusterSamplePanel.setVisible(true);
        }
      }

    }

    /**
     * Same dialog pattern as the model box, with a DATA filter and "Samples.data" as the proposed
     * name; the chosen path goes to the component at once.
     */
    private void saveSamplesCheckBoxActionPerformed(ActionEvent evt) {
      if (saveSamplesCheckBox.isSelected()) {
        int result = -1;
        String file = "";
        try {
          PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
          result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "Samples.data");
          // The filename is read before the result is checked, but it is only used when the dialog
          // was approved.
          file = SaveDialog.getFilename().trim();
          if (result == JFileChooser.APPROVE_OPTION) {
            if (!file.isEmpty()) {
              comp.setSamplesFilename(file);
            } else {
              saveSamplesCheckBox.setSelected(false);
            }
          } else {
            saveSamplesCheckBox.setSelected(false);
          }
        } catch (IOException ex) {
          Logger.getLogger(PLSReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
          saveSamplesCheckBox.setSelected(false);
        }
      }

      // Runs on both checking and unchecking, so the component's flag always follows the box. The
      // box is unchecked if the properties file cannot be read.
      comp.setSaveSamples(saveSamplesCheckBox.isSelected());
    }

    /**
     * Hides the method label, combo and inner panel but leaves the use-all box visible. The
     * component's use-all flag is written only in finished.
     */
    private void useAllCheckBoxActionPerformed(ActionEvent evt) {
      if (useAllCheckBox.isSelected()) {
        samplingMethodLabel.setVisible(false);
        samplingMethodComboBox.setVisible(false);
        samplingPanel.setVisible(false);
      } else {
        samplingMethodLabel.setVisible(true);
        samplingMethodComboBox.setVisible(true);
        samplingPanel.setVisible(true);
      }

    }

    /**
     * Resets this view.
     */
    @Override
    public void reset() {
      // When all instances are used, reset also writes to the component. It turns off sample
      // saving and blanks the samples filename, and unchecks the hidden save-samples box.
      useAllCheckBox.setSelected(comp.isUseAllasSamples());
      // Both branches repeat the visibility work of the use-all listener, because setSelected does
      // not fire it.
      if (useAllCheckBox.isSelected()) {
        samplingMethodLabel.setVisible(false);
        samplingMethodComboBox.setVisible(false);
        samplingPanel.setVisible(false);
        comp.setSaveSamples(false);
        comp.setSamplesFilename("");
        saveSamplesCheckBox.setSelected(false);
      } else {
        samplingMethodLabel.setVisible(true);
        samplingMethodComboBox.setVisible(true);
        samplingPanel.setVisible(true);
        // The save-samples box is shown checked only if the flag is on and a filename exists.
        // Example: flag true with an empty filename leaves it unchecked.
        if (comp.isSaveSamples() && !comp.getSamplesFilename().isEmpty()) {
          saveSamplesCheckBox.setSelected(true);
        } else {
          saveSamplesCheckBox.setSelected(false);
        }
      }

      // JComboBox throws IllegalArgumentException for an index below -1 or at or above the item
      // count, so the component's method must be in -1 to 3. The call also fires the combo
      // listener, which refreshes the panels.
      samplingMethodComboBox.setSelectedIndex(comp.getSamplingMethod());
      numberSamplesTextField.setText(Integer.toString(comp.getNumberSamples()));
      equalsNumberSamplesByClassCheckBox.setSelected(comp.isEqualSamplesByClass());
      numberClustersTextField.setText(Integer.toString(comp.getNumClusters()));
      // Only types 0 and 1 change the radio buttons; any other value keeps the earlier selection,
      // which is centroid-nearest on first use.
      if (comp.getTypeClusterSample() == 0) {
        centroidsNearestRadioButton.setSelected(true);
      } else {
        if (comp.getTypeClusterSample() == 1) {
          overallSamplesRadioButton.setSelected(true);
        }
      }
      dimensionsTextField.setText(Integer.toString(comp.getNumberDimensions()));
      dissimilarityComboBox.setSelectedItem(comp.getDissimilarityType());
      // Filled even while the model row is hidden; reset does not check the use-model box, so the
      // row stays as the box was left.
      modelTextField.setText(comp.getModelInFilename());
      saveModelCheckBox.setSelected(comp.isSaveModel());
    }//end of reset function.

    /**
     * Setups the parameters of the component.
     *
     * @throws java.io.IOException if the target dimensionality is missing or not positive
     */
    @Override
    public void finished() throws IOException {
      // An empty field is allowed only when a saved model is used, and then the component's
      // dimension count is left as it was. Text that is not an integer throws
      // NumberFormatException, not IOException.
      if (dimensionsTextField.getText().trim().length() > 0) {
        int nrdim = Integer.parseInt(dimensionsTextField.getText().trim());
        // Example: "0" with use-model unchecked throws; with use-model checked, 0 is stored as the
        // dimension count.
        if (nrdim <= 0 && !useModelCheckBox.isSelected()) {
          throw new IOException("The target dimensionality should be positive.");
        } else {
          comp.setNumberDimensions(nrdim);
        }
      } else if (!useModelCheckBox.isSelected()) {
        throw new IOException("The target dimensionality should be provided.");
      }

    // Parsed without trimming, so the sample field must hold a plain integer with no spaces;
    // otherwise NumberFormatException escapes. This and the cluster field are parsed even when
    // their panels are hidden.
    comp.setNumberSamples(Integer.parseInt(numberSamplesTextField.getText()));
    comp.setModelInFilename(modelTextField.getText().trim());
    comp.setSaveModel(saveModelCheckBox.isSelected());
    comp.setEqualSamplesByClass(equalsNumberSamplesByClassCheckBox.isSelected());
    // Radio selection maps centroid-nearest to 0 and overall to 1, matching the values reset reads
    // back.
    if (centroidsNearestRadioButton.isSelected())
      comp.setTypeClusterSample(0);
    else {
      if (overallSamplesRadioButton.isSelected())
        comp.setTypeClusterSample(1);
    }
    comp.setUseAllasSamples(useAllCheckBox.isSelected());
    // Stores the combo index, whose meaning follows the item order set in initComponents; it is
    // stored even when all instances are used.
    comp.setSamplingMethod(samplingMethodComboBox.getSelectedIndex());
    // Same rule as the sample count: the untrimmed text must parse as an integer, even when the
    // K-means panel is hidden.
    comp.setNumClusters(Integer.parseInt(numberClustersTextField.getText()));
    // Cast is valid because the constructor fills this combo only with DissimilarityType values.
    comp.setDissimilarityType((DissimilarityFactory.DissimilarityType) dissimilarityComboBox.getSelectedItem());
    comp.setModelInFilename(modelTextField.getText().trim());
    comp.setSaveModel(saveModelCheckBox.isSelected());

  }


}
