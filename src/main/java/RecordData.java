/**
 * Public-field holder for flags, a time span and record arrays; the constructor ignores its source
 * and leaves every field at its default.
 */
public final class RecordData {
    public boolean enabled;
    public boolean visible;
    public boolean modified;
    public boolean locked;
    public long startTime;
    public long endTime;
    public byte[][] records;
    public int[] indices;
    public int[] values;
    public String[] names;
    public String[] labels;

    public RecordData(DataSource source) {}

}
