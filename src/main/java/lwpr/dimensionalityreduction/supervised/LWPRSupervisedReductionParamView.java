/*
 * Swing form that edits the settings of an LWPR supervised reduction component, copying values out
 * of the component with reset() and back into it with finished(). The constructor builds the
 * widgets, hides the model-file row and the factors panel, binds the component and then calls
 * reset(). The "Use Model" box swaps the visible controls between loading an existing model file
 * and the save/factors controls. The save checkbox is the exception to the reset/finished cycle:
 * its handler writes the save flag and output filename to the component at once. finished() parses
 * the text fields, so its parse exceptions reach the caller.
 */
package lwpr.dimensionalityreduction.supervised;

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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;


import vispipelinebasics.interfaces.AbstractParametersView;

import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.SaveDialog;
import visualizationbasics.util.filter.BINFilter;

/**
 * Class representing a parameter view of the LWPRSupervisedReduction component.
 * 
 */
public class LWPRSupervisedReductionParamView extends AbstractParametersView {

    /**
     * Component that supplies the form's starting values through its getters and receives edits
     * through its setters; it must be set before reset() runs, since reset() dereferences it.
     */
    private LWPRSupervisedReductionComp comp;
    /**
     * Creates new form LWPRSupervisedReductionParamView
     */
    public LWPRSupervisedReductionParamView(LWPRSupervisedReductionComp comp) {
        // Must come first: every following line dereferences a widget field that initComponents()
        // creates, and any of them would throw NullPointerException before it.
        initComponents();
        this.useModelCheckBox.setSelected(false);
        this.modelLabel.setVisible(false);
        this.modelTextField.setVisible(false);
        this.modelTextField.setText("");
        this.modelButton.setVisible(false);
        // Bound before reset() below, which reads all its values from comp;
        // saveModelCheckBoxActionPerformed also writes to it.
        this.comp = comp;
        // No method in this class makes FactorsPanel visible again, so the factors label and field
        // inside it stay out of view even when the use-model handler toggles them.
        this.FactorsPanel.setVisible(false);
        // reset() refills the model field from comp after the constructor cleared it, but the field stays
        // hidden because "Use Model" starts unchecked.
        reset();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All widgets are created before any layout so that the panels can be nested in any order
        // below; buttonGroup1 gets no buttons here.
        buttonGroup1 = new ButtonGroup();
        ModelPanel = new JPanel();
        modelLabel = new JLabel();
        modelTextField = new JTextField();
        modelButton = new JButton();
        useModelCheckBox = new JCheckBox();
        FactorsPanel = new JPanel();
        numberFactorsLabel = new JLabel();
        numberFactorsTextField = new JTextField();
        saveModelCheckBox = new JCheckBox();
        jPanel1 = new JPanel();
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
        kernelTypeComboBox = new JComboBox<>();
        jPanel2 = new JPanel();
        onlyDiagCheckBox = new JCheckBox();
        updateDCheckBox = new JCheckBox();
        setMetaCheckBox = new JCheckBox();

        setBorder(BorderFactory.createTitledBorder("LWPR Parameters"));
        // The outer grid stacks FactorsPanel at row 0, the training-parameter panel at row 1,
        // ModelPanel at row 2 and the save checkbox at row 3, regardless of the order in which
        // they are added.
        setLayout(new GridBagLayout());

        ModelPanel.setBorder(BorderFactory.createTitledBorder("Models"));
        ModelPanel.setLayout(new GridBagLayout());

        modelLabel.setText("Model File name : ");
        // A new GridBagConstraints for each cell resets every field to its default, so settings
        // such as gridwidth, fill or insets from one cell do not carry into the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        ModelPanel.add(modelLabel, gridBagConstraints);

        // Thirty-five columns set the preferred width; the minimum size keeps the field from
        // collapsing when GridBagLayout cannot give it its preferred width and falls back to
        // minimum sizes.
        modelTextField.setColumns(35);
        modelTextField.setMinimumSize(new Dimension(286, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        ModelPanel.add(modelTextField, gridBagConstraints);

        modelButton.setText("Search...");
        // Listeners only forward to the private handlers below, which hold the actual logic.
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
        // Spanning three columns puts the checkbox above the label, field and button of row 1
        // together.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        ModelPanel.add(useModelCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(ModelPanel, gridBagConstraints);

        FactorsPanel.setLayout(new GridBagLayout());

        numberFactorsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        numberFactorsLabel.setText("Factors : ");
        numberFactorsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        FactorsPanel.add(numberFactorsLabel, gridBagConstraints);

        // The factors field holds the integer that finished() parses with Integer.parseInt, so a
        // value such as "5.0" would be rejected there.
        numberFactorsTextField.setColumns(5);
        numberFactorsTextField.setMinimumSize(new Dimension(46, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        FactorsPanel.add(numberFactorsTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(FactorsPanel, gridBagConstraints);

        saveModelCheckBox.setText("Save Generated Model");
        saveModelCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        saveModelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveModelCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(saveModelCheckBox, gridBagConstraints);

        jPanel1.setBorder(BorderFactory.createTitledBorder("LWPR Training Parameters"));
        jPanel1.setLayout(new GridBagLayout());

        initDLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        initDLabel.setText("Initial Distance Metric : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(initDLabel, gridBagConstraints);

        initDTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        // The "0.0" placeholder here and in the next three fields is overwritten by reset() when
        // the constructor runs, so it is never what the user first sees.
        initDTextField.setText("0.0");
        initDTextField.setMinimumSize(new Dimension(10, 20));
        initDTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(initDTextField, gridBagConstraints);

        initAlphaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        initAlphaLabel.setText("Initial Alpha Value : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(initAlphaLabel, gridBagConstraints);

        initAlphaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        initAlphaTextField.setText("0.0");
        initAlphaTextField.setMinimumSize(new Dimension(10, 20));
        initAlphaTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(initAlphaTextField, gridBagConstraints);

        metaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        metaLabel.setText("Meta Rate : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(metaLabel, gridBagConstraints);

        metaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        metaTextField.setText("0.0");
        metaTextField.setMinimumSize(new Dimension(10, 20));
        metaTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(metaTextField, gridBagConstraints);

        wGenLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        wGenLabel.setText("Weight Activation Threshold : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(wGenLabel, gridBagConstraints);

        wGenTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        wGenTextField.setText("0.0");
        wGenTextField.setMinimumSize(new Dimension(10, 20));
        wGenTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(wGenTextField, gridBagConstraints);

        wPruneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        wPruneLabel.setText("Weight Prune : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(wPruneLabel, gridBagConstraints);

        wPruneTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        wPruneTextField.setText("0.0");
        wPruneTextField.setMinimumSize(new Dimension(10, 20));
        wPruneTextField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(wPruneTextField, gridBagConstraints);

        kernelTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        kernelTypeLabel.setText("Kernel Type : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(kernelTypeLabel, gridBagConstraints);

        // These two strings are the only values finished() can pass to setKernel; reset() selects
        // comp.getKernel(), and for this non-editable box a string not in the list leaves the
        // current selection unchanged, e.g. "Gaussian".
        kernelTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Gaussian", "BiSquare" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(kernelTypeComboBox, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        // The preset true states of this and the next two checkboxes are replaced by the
        // component's flags in reset().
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
        // Spanning two columns centres the learning-rate checkbox under the pair of checkboxes on
        // row 0.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(setMetaCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 1 of the training panel is left free by the label/field rows (0, 2 through 6), so
        // the checkbox group sits between the distance metric and the alpha rows.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);
    }

    /**
     * Opens a file chooser for an input model (BIN filter) and copies the chosen name into the
     * model field. A result other than APPROVE_OPTION leaves the field unchanged. An IOException while loading
     * "basics.properties" is logged, and the field also stays unchanged.
     */
    private void modelButtonActionPerformed(ActionEvent evt) {
        PropertiesManager spm;
        try {
            spm = PropertiesManager.getInstance("basics.properties");
            // The chosen name is read from ClassifierOpenDialog right after the dialog returns, so
            // the two calls must stay in this order.
            int result = ClassifierOpenDialog.showOpenDialog(spm, new BINFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION){
                String filename = ClassifierOpenDialog.getFilename();
                this.modelTextField.setText(filename);
            }
        } catch (IOException ex) {
            Logger.getLogger(LWPRSupervisedReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Keeps the save checkbox and the component's save flag in step. Checking the box asks for an
     * output file, suggesting "PLSModel.bin". The box stays checked only when the dialog is approved
     * and the trimmed name is non-empty.
     */
    private void saveModelCheckBoxActionPerformed(ActionEvent evt) {
        if (this.saveModelCheckBox.isSelected()){
            // -1 is not APPROVE_OPTION, so if getInstance throws before the dialog opens, the
            // check below falls to the else branch and unchecks the box.
            int result = -1;
            String file = "";
            try {
                PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
                result = SaveDialog.showSaveDialog(spm, new BINFilter(), this, "PLSModel.bin");
                // Trimming makes a name of only spaces count as empty, which the check below
                // treats as a refusal.
                file = SaveDialog.getFilename().trim();
            } catch (IOException ex) {
                Logger.getLogger(LWPRSupervisedReductionParamView.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (result == JFileChooser.APPROVE_OPTION) {
                if (!file.isEmpty()){
                    // The output filename is set only here; unchecking the box later leaves the
                    // last chosen name in the component, with only the save flag turned off.
                    this.comp.setModelOutFilename(file);
                }
                else{
                    this.saveModelCheckBox.setSelected(false);
                }
            } else {
                this.saveModelCheckBox.setSelected(false);
            }
        }
        // Runs for both checking and unchecking, so the component's save flag always matches the
        // box after any click, including after a cancelled dialog has cleared it.
        this.comp.setSaveModel(this.saveModelCheckBox.isSelected());
    }

    /**
     * Checking "Use Model" shows the model row and hides the save checkbox and the factors
     * controls; unchecking reverses this and also clears the model name, so finished() then passes
     * an empty input filename. The hidden save checkbox keeps its selection, and finished() still
     * sends it to the component.
     */
    private void useModelCheckBoxActionPerformed(ActionEvent evt) {
        if (this.useModelCheckBox.isSelected()){
            this.modelLabel.setVisible(true);
            this.modelTextField.setVisible(true);
            this.modelButton.setVisible(true);
            this.saveModelCheckBox.setVisible(false);
            this.numberFactorsLabel.setVisible(false);
            this.numberFactorsTextField.setVisible(false);
        }
        else{
            this.modelLabel.setVisible(false);
            this.modelTextField.setVisible(false);
            // Clearing here is the only place the model name is emptied; until the user unchecks
            // the box, the field keeps whatever reset() copied in, even while hidden.
            this.modelTextField.setText("");
            this.modelButton.setVisible(false);
            this.saveModelCheckBox.setVisible(true);
            this.numberFactorsLabel.setVisible(true);
            this.numberFactorsTextField.setVisible(true);
        }
    }

    /**
     * Method that resets the parameter view.
     */
    @Override
    public void reset() {
        // Integer.toString and, below, Float.toString produce text that finished() parses back
        // unchanged, e.g. 0.5f is shown as "0.5" and read back as 0.5f.
        this.numberFactorsTextField.setText(Integer.toString(this.comp.getNumberFactors()));
        this.saveModelCheckBox.setSelected(this.comp.isSaveModel());
        // The name is filled in even though the model row stays hidden while "Use Model" is
        // unchecked; useModelCheckBox itself is not updated from the component here.
        this.modelTextField.setText(this.comp.getModelInFilename());
        this.initDTextField.setText(Float.toString(comp.getInitD()));
        this.onlyDiagCheckBox.setSelected(comp.isDiagonalOnly());
        this.initAlphaTextField.setText(Float.toString(comp.getInitAlpha()));
        this.setMetaCheckBox.setSelected(comp.isMeta());
        this.metaTextField.setText(Float.toString(comp.getMetaRate()));
        this.wGenTextField.setText(Float.toString(comp.getWGen()));
        this.wPruneTextField.setText(Float.toString(comp.getWPrune()));
        this.updateDCheckBox.setSelected(comp.isUpdateD());
        // If the component's kernel is not one of the two listed strings, the box keeps its
        // previous selection, and finished() will write that selection back.
        this.kernelTypeComboBox.setSelectedItem(comp.getKernel());
    }

    /**
     * Method that sets the parameters from graphical interface to the corresponding component.
     * @throws IOException Exception during parameter setup.
     */
    @Override
    public void finished() throws IOException {
        // Integer.parseInt does not trim, so " 5" or an empty field throws NumberFormatException;
        // the Float.parseFloat calls below do accept surrounding spaces such as " 0.5 ".
        this.comp.setNumberFactors(Integer.parseInt(this.numberFactorsTextField.getText()));
        // Setters run in this order and a parse failure stops the rest, e.g. bad text in the
        // weight activation field leaves the factors, model name, save flag, distance metric,
        // diagonal flag, alpha, meta flag and meta rate already applied but the prune weight,
        // update flag and kernel unchanged.
        this.comp.setModelInFilename(this.modelTextField.getText().trim());
        // Repeats the flag that the save checkbox handler already sent, so a value changed in
        // between by reset() is also carried over.
        this.comp.setSaveModel(this.saveModelCheckBox.isSelected());
        this.comp.setInitD(Float.parseFloat(this.initDTextField.getText()));
        this.comp.setDiagonalOnly(this.onlyDiagCheckBox.isSelected());
        this.comp.setInitAlpha(Float.parseFloat(this.initAlphaTextField.getText()));
        this.comp.setMeta(this.setMetaCheckBox.isSelected());
        this.comp.setMetaRate(Float.parseFloat(this.metaTextField.getText()));
        this.comp.setWGen(Float.parseFloat(this.wGenTextField.getText()));
        this.comp.setWPrune(Float.parseFloat(this.wPruneTextField.getText()));
        this.comp.setUpdateD(updateDCheckBox.isSelected());
        // The cast holds because the combo box model holds only the two kernel name strings.
        this.comp.setKernel((String) this.kernelTypeComboBox.getSelectedItem());
    }

    /**
     * Hidden by the constructor; holds the factors label and field that the use-model handler
     * toggles.
     */
    private JPanel FactorsPanel;
    private JPanel ModelPanel;
    private ButtonGroup buttonGroup1;
    private JLabel initAlphaLabel;
    private JTextField initAlphaTextField;
    private JLabel initDLabel;
    private JTextField initDTextField;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Declared raw; its items are the two kernel name strings set in initComponents().
     */
    private JComboBox kernelTypeComboBox;
    private JLabel kernelTypeLabel;
    private JLabel metaLabel;
    private JTextField metaTextField;
    private JButton modelButton;
    private JLabel modelLabel;
    private JTextField modelTextField;
    private JLabel numberFactorsLabel;
    private JTextField numberFactorsTextField;
    private JCheckBox onlyDiagCheckBox;
    /**
     * Its selection is kept in step with the component by the save handler as soon as it is
     * clicked, not only in finished().
     */
    private JCheckBox saveModelCheckBox;
    private JCheckBox setMetaCheckBox;
    private JCheckBox updateDCheckBox;
    /**
     * Starts unchecked from the constructor, and reset() does not change it, so the model row
     * begins hidden each time the form is built.
     */
    private JCheckBox useModelCheckBox;
    private JLabel wGenLabel;
    private JTextField wGenTextField;
    private JLabel wPruneLabel;
    private JTextField wPruneTextField;
}
