// Stand-in for the host framework's data row (the host program is not in this repository).
package matrix;

/**
 * One row of a data matrix: float values, an id and a class.
 */
public abstract class AbstractVector implements Cloneable {

    protected float[] values;
    protected int id;
    protected float klass;

    public int size() {
        return values.length;
    }

    public float getValue(int index) {
        return values[index];
    }

    /**
     * The row's own values, not a copy.
     */
    public float[] toArray() {
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getKlass() {
        return klass;
    }

    public void setKlass(float klass) {
        this.klass = klass;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractVector copy = (AbstractVector) super.clone();
        copy.values = values.clone();
        return copy;
    }
}
