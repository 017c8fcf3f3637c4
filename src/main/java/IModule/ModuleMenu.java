/*
 * Wraps a given Module: plug returns the same instance passed to the constructor, and unplug does
 * nothing.
 */
package IModule;

import Items.Module;

public class ModuleMenu implements IModule_2
{
	protected Module 	module;
	
	public ModuleMenu(Module module)
	{
		this.module = module;
	}
	
	@Override
	public Module plug() 
	{
		return this.module;
	}

	@Override
	public void unplug() {
		
	}

	@Override
	public String getName() {
		// The wrapped module's name.
		return this.module.getName();
	}

}
