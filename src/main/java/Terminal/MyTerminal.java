/*
 * Opens a window that runs an interactive shell process and mirrors its text. The constructor
 * starts the process with TermData.startTerm and sends each line typed in the field to the shell's
 * stdin. Two Gobbler threads copy stdout and stderr line by line into a read-only text area on the
 * FX thread.
 */
package Terminal;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class MyTerminal
{

	/**
	 * Inner class, so each instance needs an enclosing MyTerminal; one instance reads one stream
	 * until it ends.
	 */
	public class Gobbler implements Runnable {
		private TextArea out;
		private BufferedReader reader;

		public Gobbler(InputStream inputStream, TextArea out) {
			this.reader = new BufferedReader(new InputStreamReader(inputStream));
			this.out = out;
		}

		public void run() 
		{
			try {
				String line;
				while (null != (line = reader.readLine())) {
					// Each line is copied into an effectively final local for the lambda, and
					// runLater moves appendText onto the FX thread.
					String shown = '\n' + line;
					Platform.runLater(() -> out.appendText(shown));
					System.out.println("loop");
				}
				System.out.println("end");
				reader.close();
			} catch (IOException e) {
				System.err.println("ERROR: " + e.getMessage());
			}
		}
	}

	private final String prompt = "ProteinTerm> ";

	MyTerminal(TerminalModule.TermData termData)
	{
		HBox	cmdSenderLine = new HBox();
		VBox	mainStack = new VBox();
		Button	btnSender = new Button("Send");
		TextArea textArea = new TextArea();

		textArea.setWrapText(true);
		textArea.setEditable(false);
		TextField cmdArea = new TextField();

		Process shell = termData.startTerm();
		// With autoflush true, println already flushes the encoder, buffer and pipe chain.
		final PrintWriter writer = new PrintWriter(
                                        new OutputStreamWriter(
                                                new BufferedOutputStream(shell.getOutputStream())), 
                                        true);
		Gobbler outGobbler = new Gobbler(shell.getInputStream(), textArea);
		Gobbler errGobbler = new Gobbler(shell.getErrorStream(), textArea);
		
		// Separate threads read stdout and stderr at the same time, so neither pipe fills and
		// blocks the shell.
		Thread outThread = new Thread(outGobbler);
		Thread errThread = new Thread(errGobbler);
		outThread.start();
		errThread.start();

		btnSender.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) 
            {
                // Echoes the prompt and command locally. Shell output arrives through the
                // Gobblers, so echoes and output may interleave; an empty field still sends an
                // empty line.
                textArea.appendText('\n' + prompt + cmdArea.getText());
				writer.println(cmdArea.getText());
				writer.flush();
                cmdArea.setText("");
            }
		});

		// Pressing Enter in the field does the same as Send.
		cmdArea.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) 
			{
				textArea.appendText('\n' + prompt + cmdArea.getText());
				writer.println(cmdArea.getText());
				writer.flush();
				cmdArea.setText("");
			}
		});

		cmdSenderLine.getChildren().addAll(cmdArea, btnSender);
		mainStack.getChildren().addAll(textArea, cmdSenderLine);
		
		Stage primaryStage = new Stage();
		StackPane root = new StackPane();
        primaryStage.setTitle("Protein Terminal");
		root.getChildren().add(mainStack);
		primaryStage.setScene(new Scene(root, 400, 275));
		// Closing the window ends the shell, whose closed streams then end both Gobbler threads.
		primaryStage.setOnHidden(event -> shell.destroy());
		primaryStage.show();
		cmdArea.requestFocus();
	}
}
