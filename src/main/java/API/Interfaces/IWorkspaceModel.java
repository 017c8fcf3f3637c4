package API.Interfaces;

/**
 * A workspace's model, as IWorkspace hands it out.
 */
public interface IWorkspaceModel extends IBaseModel {}
