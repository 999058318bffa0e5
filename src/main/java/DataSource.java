/**
 * The source a RecordData is built from; RecordData never reads it.
 */
public interface DataSource {
}
