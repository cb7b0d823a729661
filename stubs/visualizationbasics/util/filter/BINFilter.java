// Stand-in for the host framework's binary model file filter (the host program is not in this repository).
package visualizationbasics.util.filter;

public class BINFilter extends AbstractFilter {

    public String getDescription() {
        return "Binary Model File (*.bin)";
    }

    public String getProperty() {
        return "BIN.DIR";
    }

    public String getFileExtension() {
        return "bin";
    }
}
