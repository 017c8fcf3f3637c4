package API.Interfaces;

/**
 * A workspace's controller, as IWorkspace hands it out.
 */
public interface IWorkspaceController extends IBaseController {}
