/*
 * Swing panel that edits the LWPR classifier settings stored in a component object passed to the
 * constructor. The constructor builds the widgets, hides the model-file row, then calls reset() to
 * copy each setting from the component into its widget. finished() copies the widget values back,
 * parsing the numeric fields as floats. The "Use Model" box switches between loading an existing
 * model file, which hides the training set and training parameters, and training a new one, which
 * shows them. The save box writes to the component as soon as it is clicked rather than waiting
 * for finished(), and both model file dialogs pick their filter from the method combo box's
 * selected index.
 */
package lwpr.klassifier;

import classifiers.util.ClassifierOpenDialog;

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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import util.filter.INDEXFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

import visualizationbasics.util.OpenDialog;
import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.SaveDialog;
import visualizationbasics.util.filter.BINFilter;
import visualizationbasics.util.filter.DATAFilter;

/**
 * Panel bound to one component held in comp. reset() pulls values from it and finished() pushes
 * them back, so the component is the only place settings persist between the two calls.
 */
public class LWPRClassifierParamView extends AbstractParametersView {

    //<editor-fold defaultstate="collapsed" desc=" Variables declaration ">
    private LWPRClassifierComp comp;
    /**
     * Widget fields are all null until initComponents runs, so every method that touches them
     * depends on the constructor having finished that call first.
     */
    private JPanel ModelPanel;
    private ButtonGroup buttonGroup1;
    private JLabel initAlphaLabel;
    private JTextField initAlphaTextField;
    private JLabel initDLabel;
    private JTextField initDTextField;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Its items are plain strings, so the kernel passes to and from the component as the displayed
     * text, for example "Gaussian".
     */
    private JComboBox kernelTypeComboBox;
    private JLabel kernelTypeLabel;
    private JLabel metaLabel;
    private JTextField metaTextField;
    /**
     * The selected index is stored as the component's method. Index 0 ("One Against All") makes
     * both model dialogs use INDEXFilter, and any other index uses BINFilter.
     */
    private JComboBox methodComboBox;
    private JButton modelButton;
    private JLabel modelLabel;
    private JTextField modelTextField;
    private JCheckBox onlyDiagCheckBox;
    private JCheckBox saveModelCheckBox;
    private JCheckBox setMetaCheckBox;
    private JPanel trainingParametersPanel;
    private JButton trainingSetButton;
    private JLabel trainingSetLabel;
    private JPanel trainingSetPanel;
    private JTextField trainingSetTextField;
    private JCheckBox updateDCheckBox;
    private JCheckBox useModelCheckBox;
    private JLabel wGenLabel;
    private JTextField wGenTextField;
    private JLabel wPruneLabel;
    private JTextField wPruneTextField;
    // End of variables declaration
//</editor-fold>

    public LWPRClassifierParamView(LWPRClassifierComp comp) {
        // Builds and lays out every widget; the lines below rely on them existing.
        initComponents();
        // Starts in training mode: the model row is hidden to match the unchecked "Use Model" box,
        // and its text is cleared.
        useModelCheckBox.setSelected(false);
        modelLabel.setVisible(false);
        modelTextField.setVisible(false);
        modelTextField.setText("");
        modelButton.setVisible(false);
        // comp must be set before reset(), which reads every value from it; the checkbox handlers
        // also write to it.
        this.comp = comp;
        // Overwrites the placeholder defaults set in initComponents with the component's stored
        // values, including the model file text, which stays hidden because the use-model box
        // remains unchecked.
        reset();
    }

    /**
     * Lays out the outer panel as one column of rows: training parameters at row 0, training set
     * at row 1, method selector at row 2, model panel at row 3 and the save checkbox at row 4.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        ModelPanel = new JPanel();
        modelLabel = new JLabel();
        modelTextField = new JTextField();
        modelButton = new JButton();
        useModelCheckBox = new JCheckBox();
        saveModelCheckBox = new JCheckBox();
        trainingParametersPanel = new JPanel();
        initDLabel = new JLabel();
        initDTextField = new JTextField();
        initAlphaLabel = new JLabel();
        initAlphaTextField = new JTextField();
        metaLabel = new JLabel();
        metaTextField = new JTextField();
        wGenLabel = new JLabel();
        wGenTextField = new JTextField();
        wPruneLabel = new JLabel();
        wPruneTextField = new JTextField();
        kernelTypeLabel = new JLabel();
        // A generic combo box is assigned to a raw-typed field, so getSelectedItem later returns
        // Object and needs the String cast in finished().
        kernelTypeComboBox = new JComboBox<>();
        jPanel2 = new JPanel();
        onlyDiagCheckBox = new JCheckBox();
        updateDCheckBox = new JCheckBox();
        setMetaCheckBox = new JCheckBox();
        trainingSetPanel = new JPanel();
        trainingSetLabel = new JLabel();
        trainingSetTextField = new JTextField();
        trainingSetButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        methodComboBox = new JComboBox<>();

        setBorder(BorderFactory.createTitledBorder("LWPR Parameters"));
        setLayout(new GridBagLayout());

        ModelPanel.setBorder(BorderFactory.createTitledBorder("Models"));
        ModelPanel.setLayout(new GridBagLayout());

        modelLabel.setText("Model File name : ");
        // Each component gets a freshly built constraints object, so settings such as gridwidth or
        // fill on one add never carry over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        ModelPanel.add(modelLabel, gridBagConstraints);

        modelTextField.setColumns(35);
        modelTextField.setMinimumSize(new Dimension(286, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        ModelPanel.add(modelTextField, gridBagConstraints);

        modelButton.setText("Search...");
        modelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        ModelPanel.add(modelButton, gridBagConstraints);

        useModelCheckBox.setText("Use Model");
        useModelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spanning three columns lets the checkbox sit above the label, text field and button of
        // row 1 in the model panel.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        ModelPanel.add(useModelCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        // Puts the model panel in row 3 of the outer grid, below the method selector.
        add(ModelPanel, gridBagConstraints);

        saveModelCheckBox.setText("Save Generated Model");
        saveModelCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        saveModelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The save checkbox spans the full width at row 4, under the model panel.
        add(saveModelCheckBox, gridBagConstraints);

        trainingParametersPanel.setBorder(BorderFactory.createTitledBorder("LWPR Training Parameters"));
        trainingParametersPanel.setLayout(new GridBagLayout());

        initDLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        initDLabel.setText("Initial Distance Metric : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(initDLabel, gridBagConstraints);

        initDTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        // "0.0" is only a placeholder; reset() replaces it with the component's value before the
        // panel is shown.
        initDTextField.setText("0.0");
        initDTextField.setMinimumSize(new Dimension(10, 20));
        initDTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(initDTextField, gridBagConstraints);

        initAlphaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        initAlphaLabel.setText("Initial Alpha Value : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(initAlphaLabel, gridBagConstraints);

        initAlphaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        initAlphaTextField.setText("0.0");
        initAlphaTextField.setMinimumSize(new Dimension(10, 20));
        initAlphaTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(initAlphaTextField, gridBagConstraints);

        metaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        metaLabel.setText("Meta Rate : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(metaLabel, gridBagConstraints);

        metaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        metaTextField.setText("0.0");
        metaTextField.setMinimumSize(new Dimension(10, 20));
        metaTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(metaTextField, gridBagConstraints);

        wGenLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        wGenLabel.setText("Weight Activation Threshold : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(wGenLabel, gridBagConstraints);

        wGenTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        wGenTextField.setText("0.0");
        wGenTextField.setMinimumSize(new Dimension(10, 20));
        wGenTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(wGenTextField, gridBagConstraints);

        wPruneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        wPruneLabel.setText("Weight Prune : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(wPruneLabel, gridBagConstraints);

        wPruneTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        wPruneTextField.setText("0.0");
        wPruneTextField.setMinimumSize(new Dimension(10, 20));
        wPruneTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(wPruneTextField, gridBagConstraints);

        kernelTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        kernelTypeLabel.setText("Kernel Type : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(kernelTypeLabel, gridBagConstraints);

        // reset() selects by equality with the component's kernel string. For a non-editable combo
        // box, a value not in this list leaves the current selection unchanged.
        kernelTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Gaussian", "BiSquare" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingParametersPanel.add(kernelTypeComboBox, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        // These three checked defaults are also overwritten by reset() from the component's flags.
        onlyDiagCheckBox.setSelected(true);
        onlyDiagCheckBox.setText("Treat as Diagonal Matrix");
        onlyDiagCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        onlyDiagCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(onlyDiagCheckBox, gridBagConstraints);

        updateDCheckBox.setSelected(true);
        updateDCheckBox.setText("Update Distance Metric");
        updateDCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        updateDCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(updateDCheckBox, gridBagConstraints);

        setMetaCheckBox.setSelected(true);
        setMetaCheckBox.setText("Update Learning Rate (IDBD)");
        setMetaCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        setMetaCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The learning-rate box spans both columns of jPanel2, sitting under the diagonal and
        // distance-metric boxes.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(setMetaCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // jPanel2 takes row 1 of the parameters grid, between the distance metric row 0 and the
        // alpha row 2.
        trainingParametersPanel.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(trainingParametersPanel, gridBagConstraints);

        trainingSetPanel.setLayout(new GridBagLayout());

        trainingSetLabel.setText("Training Set File name : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 5 is the only row in this panel, so the label, field and button line up side by side
        // whatever the number.
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetLabel, gridBagConstraints);

        trainingSetTextField.setColumns(35);
        trainingSetTextField.setMinimumSize(new Dimension(286, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetTextField, gridBagConstraints);

        trainingSetButton.setText("Search...");
        trainingSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                trainingSetButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        trainingSetPanel.add(trainingSetButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(trainingSetPanel, gridBagConstraints);

        jLabel1.setText("Method: ");
        jPanel1.add(jLabel1);

        // The order of these two items fixes the index meaning used by both model dialogs and by
        // setMethod.
        methodComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "One Against All", "MultiClass Matrix" }));
        jPanel1.add(methodComboBox);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);
    }

    /**
     * Fills the model text field from a file dialog; it does not touch comp, so the chosen path
     * only reaches the component in finished().
     */
    private void modelButtonActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            int result;
            // With index 0 the dialog filters with INDEXFilter, otherwise with BINFilter, so
            // switching the method after picking a file does not revisit the choice.
            if (methodComboBox.getSelectedIndex() == 0) {
                result = OpenDialog.showOpenDialog(spm, new INDEXFilter(), this);
            } else {
                result = OpenDialog.showOpenDialog(spm, new BINFilter(), this);
            }
            // Cancelling or closing the dialog leaves the text field as it was.
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = OpenDialog.getFilename();
                modelTextField.setText(filename);
            }
        } catch (IOException ex) {
            // On IOException the error is logged and the field keeps its previous text.
            Logger.getLogger(LWPRClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * When the box becomes checked, asks at once for an output file and reverts the box if none is
     * chosen. For example, approving "LWPRModel.bin" with method index 1 stores that name and
     * leaves the box checked, while cancelling unchecks it.
     */
    private void saveModelCheckBoxActionPerformed(ActionEvent evt) {
        if (saveModelCheckBox.isSelected()) {
            // Starting from -1, which is not APPROVE_OPTION, means an IOException thrown before
            // the dialog returns leads to the else branch and the box is unchecked.
            int result = -1;
            // Stays empty if an exception occurs, so no filename reaches the component in that
            // case.
            String file = "";
            try {
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                if (methodComboBox.getSelectedIndex() == 0) {
                    result = SaveDialog.showSaveDialog(spm, new INDEXFilter(), this, "LWPRModel.ind");
                } else {
                    result = SaveDialog.showSaveDialog(spm, new BINFilter(), this, "LWPRModel.bin");
                }
                // Trimmed so that a name of only spaces counts as empty below.
                file = SaveDialog.getFilename().trim();
            } catch (IOException ex) {
                Logger.getLogger(LWPRClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (result == JFileChooser.APPROVE_OPTION) {
                // An approved dialog with a blank name still unchecks the box instead of storing
                // an empty output file.
                if (!file.isEmpty()) {
                    comp.setModelOutFilename(file);
                } else {
                    saveModelCheckBox.setSelected(false);
                }
            } else {
                saveModelCheckBox.setSelected(false);
            }
        }
        // Runs on both checking and unchecking, so the component's save flag always matches the
        // box after each click, including after a revert above.
        comp.setSaveModel(saveModelCheckBox.isSelected());
    }

    /**
     * Toggles between use-existing-model mode and training mode by showing one group of widgets
     * and hiding the other.
     */
    private void useModelCheckBoxActionPerformed(ActionEvent evt) {
        if (useModelCheckBox.isSelected()) {
            modelLabel.setVisible(true);
            modelTextField.setVisible(true);
            modelButton.setVisible(true);
            saveModelCheckBox.setVisible(false);
            // Saving is not offered when loading a model, so the save box is cleared and the
            // component's output filename reset to empty. The save flag itself reaches the
            // component as false only when finished() runs.
            saveModelCheckBox.setSelected(false);
            comp.setModelOutFilename("");
            trainingSetPanel.setVisible(false);
            trainingParametersPanel.setVisible(false);
        } else {
            modelLabel.setVisible(false);
            modelTextField.setVisible(false);
            // Clearing the text means finished() stores an empty input model filename once
            // training mode is chosen again.
            modelTextField.setText("");
            modelButton.setVisible(false);
            // The save box comes back unchecked; the user must click it again, which reopens the
            // save dialog.
            saveModelCheckBox.setVisible(true);
            trainingSetPanel.setVisible(true);
            trainingParametersPanel.setVisible(true);
        }
    }

    /**
     * Fills the training set field from a dialog filtered by DATAFilter, whatever the selected
     * method.
     */
    private void trainingSetButtonActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            int result = ClassifierOpenDialog.showOpenDialog(spm, new DATAFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = ClassifierOpenDialog.getFilename();
                trainingSetTextField.setText(filename);
            }
        } catch (IOException ex) {
            // On IOException the error is logged and the field is left unchanged.
            Logger.getLogger(LWPRClassifierParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies every stored setting from the component into its widget. It does not touch the
     * use-model box or the visibility of either group.
     */
    public void reset() {
        trainingSetTextField.setText(comp.getTrainingSetFileName());
        saveModelCheckBox.setSelected(comp.isSaveModel());
        modelTextField.setText(comp.getModelInFilename());
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // least 2, so the stored method must be 0, 1 or -1.
        methodComboBox.setSelectedIndex(comp.getMethod());
        // Float.toString shows the stored float as text, for example 0.5f becomes "0.5", which
        // finished() can parse back to the same value.
        initDTextField.setText(Float.toString(comp.getInitD()));
        onlyDiagCheckBox.setSelected(comp.isDiagonalOnly());
        initAlphaTextField.setText(Float.toString(comp.getInitAlpha()));
        setMetaCheckBox.setSelected(comp.isMeta());
        metaTextField.setText(Float.toString(comp.getMetaRate()));
        wGenTextField.setText(Float.toString(comp.getWGen()));
        wPruneTextField.setText(Float.toString(comp.getWPrune()));
        updateDCheckBox.setSelected(comp.isUpdateD());
        // Matches by string equality against "Gaussian" and "BiSquare".
        kernelTypeComboBox.setSelectedItem(comp.getKernel());
    }

    /**
     * Writes every widget value to the component in this order; a failure partway leaves the
     * earlier setters already applied.
     */
    public void finished() throws IOException {
        // The training set path is passed as typed, while the model path below is trimmed.
        comp.setTrainingSetFileName(trainingSetTextField.getText());
        // In training mode this is empty, because the use-model handler clears the field when the
        // box is unchecked.
        comp.setModelInFilename(modelTextField.getText().trim());
        // Repeats what the save handler already set, so the component also gets the flag the
        // use-model handler cleared without calling setSaveModel.
        comp.setSaveModel(saveModelCheckBox.isSelected());
        comp.setMethod(methodComboBox.getSelectedIndex());
        // Float.parseFloat ignores surrounding whitespace but throws NumberFormatException for
        // text such as "" or "abc". It is not an IOException, so it escapes this method's declared
        // exception.
        comp.setInitD(Float.parseFloat(initDTextField.getText()));
        comp.setDiagonalOnly(onlyDiagCheckBox.isSelected());
        // Parsed after the diagonal flag is stored, so a bad value here leaves the initial
        // distance metric and diagonal flag already updated.
        comp.setInitAlpha(Float.parseFloat(initAlphaTextField.getText()));
        comp.setMeta(setMetaCheckBox.isSelected());
        comp.setMetaRate(Float.parseFloat(metaTextField.getText()));
        comp.setWGen(Float.parseFloat(wGenTextField.getText()));
        comp.setWPrune(Float.parseFloat(wPruneTextField.getText()));
        comp.setUpdateD(updateDCheckBox.isSelected());
        // The cast holds because the model contains only the two kernel strings.
        comp.setKernel((String) kernelTypeComboBox.getSelectedItem());
    }

}
