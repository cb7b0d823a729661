// Stand-in for the host framework's (row index, distance) pair (the host program is not in this repository).
package datamining.neighbors;

public class Pair {

    public int index;
    public float value;

    public Pair(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
