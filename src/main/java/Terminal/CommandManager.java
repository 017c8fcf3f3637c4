/*
 * Builds a dialog for defining a named shell command and shows it on demand. One Stage is built
 * when the class loads, and showWindow reuses it. Its Create button passes the entry to
 * XMLHandler.addCommandData and, on success, has TerminalModule rebuild its command buttons.
 */
package Terminal;

import java.util.LinkedList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class CommandManager
{
    private static List<Button> _buttons = new LinkedList<Button>();
    /**
     * Built during class initialization, so TerminalModule.mainWindow is read on first use of this
     * class and becomes the owner only if it is already set then.
     */
    private static Stage        stage = buildStage();

    private static Stage    buildStage()
    {
        GridPane grid = new GridPane();

        grid.setAlignment(Pos.CENTER);
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(25, 25, 25, 25));

		grid.add(new Label("Commands:"), 0, 1);
		TextField commandsField = new TextField();
		grid.add(commandsField, 1, 1);

		grid.add(new Label("Name:"), 0, 2);
		TextField nameField = new TextField();
		grid.add(nameField, 1, 2);
		
		grid.add(new Label("With terminal:"), 0, 3);
		CheckBox terminalCheckbox = new CheckBox();
		grid.add(terminalCheckbox, 1, 3);

		grid.add(new Label("Shell:"), 0, 4);
		// Raw ComboBox of two shell names; preselecting the first lets the handler call toString
		// on the selection.
		ComboBox shells = new ComboBox(FXCollections.observableArrayList("cmd", "powershell"));
		shells.getSelectionModel().selectFirst();
		grid.add(shells, 1, 4);

		Button createButton = new Button("Create");
		HBox hbBtn = new HBox(10);
		hbBtn.setAlignment(Pos.BOTTOM_RIGHT);
		hbBtn.getChildren().add(createButton);
		grid.add(hbBtn, 1, 5);

		// Whitespace-only text counts as filled. After a valid entry the fields clear and the
		// dialog hides even if addCommandData returns false; only a true result rebuilds the
		// buttons.
		createButton.setOnAction(event -> {
			if (commandsField.getText().isEmpty() == false &&
				nameField.getText().isEmpty() == false)
			{
				if (XMLHandler.addCommandData(terminalCheckbox.isSelected(),
											shells.getSelectionModel().getSelectedItem().toString(),
											commandsField.getText(),
											nameField.getText()) == true)
				{
					TerminalModule.initCmdButton();
				}
				commandsField.setText("");
				nameField.setText("");
				stage.hide();
			}
			else
			{
				Utils.informError("Every field must be filled");
			}
		});

		// This local variable shadows the static field. The handler above names the static field,
		// which is assigned once this method returns.
		Stage stage = new Stage();
		stage.setTitle("create command");
		stage.setScene(new Scene(grid));
		stage.initOwner(TerminalModule.mainWindow);

		return stage;
    } 

    /*
        Getters
    */
    public static List<Button>  getButtons()
    {
        return _buttons;
    }

    /*
        Methods
    */
    public static void          showWindow()
    {
        stage.show();
    }
}
