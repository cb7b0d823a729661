// Stand-in for the host framework's dimensionality reduction factory (the host program is not in this repository).
package datamining.dimensionalityreduction;

public class DimensionalityReductionFactory {

    public enum DimensionalityReductionType {
        PCA
    }
}
