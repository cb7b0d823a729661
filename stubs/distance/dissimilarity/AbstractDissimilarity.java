// Stand-in for the host framework's dissimilarity (the host program is not in this repository).
package distance.dissimilarity;

import matrix.AbstractVector;

public interface AbstractDissimilarity {

    float calculate(AbstractVector v1, AbstractVector v2);
}
