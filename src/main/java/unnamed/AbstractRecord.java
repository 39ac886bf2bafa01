/*
 * Abstract base that adds public name, description and metadata fields to RecordBase.
 */
package unnamed;

public abstract class AbstractRecord extends RecordBase {
    public String name;
    public String description;
    public RecordMetadata metadata;
}
