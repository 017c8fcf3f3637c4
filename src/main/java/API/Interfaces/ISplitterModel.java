package API.Interfaces;

/**
 * A splitter's model, as ISplitter and ISplitterController hand it out.
 */
public interface ISplitterModel extends IBaseModel {}
