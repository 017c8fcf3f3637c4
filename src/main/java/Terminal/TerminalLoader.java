/*
 * Registers a new TerminalModule with the ModuleMenu base through its constructor.
 */
package Terminal;

import IModule.ModuleMenu;

public class TerminalLoader extends ModuleMenu {
    public TerminalLoader() {
        super(new TerminalModule());
    }

}
