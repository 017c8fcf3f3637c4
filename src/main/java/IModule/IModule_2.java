/*
 * Plug-in contract: plug returns a Module, unplug is its counterpart, and getName gives a name.
 */
package IModule;

import Items.Module;

public interface IModule_2 
{
    public Module plug();
    public void unplug();
    public String getName();
}
