// Stand-in for the host framework's data file filter (the host program is not in this repository).
package visualizationbasics.util.filter;

public class DATAFilter extends AbstractFilter {

    public String getDescription() {
        return "Data File (*.data)";
    }

    public String getProperty() {
        return "DATA.DIR";
    }

    public String getFileExtension() {
        return "data";
    }
}
