// Stand-in for the host framework's dissimilarity factory (the host program is not in this repository).
package distance.dissimilarity;

public class DissimilarityFactory {

    public enum DissimilarityType {
        EUCLIDEAN
    }

    public static AbstractDissimilarity getInstance(DissimilarityType type) {
        return (v1, v2) -> {
            double sum = 0;
            for (int i = 0; i < v1.size(); i++) {
                double diff = v1.getValue(i) - v2.getValue(i);
                sum += diff * diff;
            }
            return (float) Math.sqrt(sum);
        };
    }
}
