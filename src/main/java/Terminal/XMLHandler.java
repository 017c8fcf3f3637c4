package Terminal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is a collection of useful methods to manipulate XML files such as getting objects from them, removing or
 * adding one.
 *
 */
public class XMLHandler {

    /**
     * Must be set before any terminal method is called, since new File(null) throws
     * NullPointerException.
     */
    public static String terminalPathFile = null; // Path that targets a user terminal XML file.

    public final static String resTerminalFilePath = "terminals.xml"; // Path that targets the default terminal XML file.

    private final static String nameTerminalTag = "name";
    private final static String defaultIconTag = "defaultIcon";
    private final static String resourceIconTag = "resourceIcon";
    private final static String downloadUrlTag = "downloadUrl";
    private final static String fileDownloadUrlTag = "fileDownloadUrl";
    private final static String parametersTag = "parameters";
    private final static String paramTag = "param";
    private final static String pathTerminalTag = "path";
    private final static String isRealPathTag = "isRealPath";
    private final static String terminalTag = "terminal";
    private final static String rootTerminalsTag = "terminals";
    private final static String defaultTag = "default";
    /**
     * A relative path, resolved against the process working directory.
     */
    private final static String cmdListFilePath = "cmdList.xml";
    private final static String rootCommandsTag = "commands";
    private final static String nameCommandsTag = "name";
    private final static String commandTag = "command";
    private final static String commandDataTag = "commandData";
    private final static String inTerminalTag = "inTerminal";
    private final static String shellTag = "shell";

    /**
     * Creates a document builder factory that does not resolve external entities or external DTDs.
     * @return The configured factory.
     */
    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // These three features stop the parser from following external entities or loading an
            // external DTD named in the file. Parsing then reads only the file itself. If the
            // parser rejects a feature, the stack trace is printed and the factory is still
            // returned, keeping any features already set.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return dbf;
    }

    /**
     * This method modifies the XML file to set the default terminal.
     * @param name Name of the terminal to define as the default one.
     */
    public static void setDefaultTermName(String name) {
        DocumentBuilderFactory dbf = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }
        Document document = null;
        Element root = null;
        try {
            document = builder.parse(new File(terminalPathFile));
        } catch (java.io.IOException e) {
            // A missing or unreadable file is treated as empty. A fresh document with only a root
            // tag is built, and setting root here skips the getDocumentElement lookup below.
            document = builder.newDocument();
            root = document.createElement(rootTerminalsTag);
            document.appendChild(root);
        } catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
            return;
        }
        // Created up front, but attached only when the file has no default tag.
        Element defaultName = document.createElement(defaultTag);
        if (root == null)
            root = document.getDocumentElement();
        // getElementsByTagName searches all descendants, not just direct children. Only the first
        // default tag found in document order is updated.
        NodeList previousDefaultTermList = root.getElementsByTagName(defaultTag);
        Element previousDefaultTerm =
                (Element) (previousDefaultTermList.getLength() > 0 ? previousDefaultTermList.item(0) : null);
        // The existing default tag is reused, so repeated calls keep one default tag. A new one is
        // appended to the end of root only when none exists yet.
        if (previousDefaultTerm != null) {
            NodeList childs = previousDefaultTerm.getChildNodes();
            for (int i = 0, length = childs.getLength(); i < length; i++)
                previousDefaultTerm.removeChild(childs.item(0));
            previousDefaultTerm.appendChild(document.createTextNode(name));
        }
        else {
            defaultName.appendChild(document.createTextNode(name));
            root.appendChild(defaultName);
        }
        try {
            // The whole document is written back, including a freshly created one, so the file
            // exists after the first call.
            transformToXML(document, terminalPathFile);
        }
        catch (javax.xml.transform.TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method goes through the XML file to get the name of the default terminal.
     * @return The name selected by the user as the default terminal.
     */
    public static String findDefaultTermName() {
        DocumentBuilderFactory dbf = newFactory();
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(new File(terminalPathFile));
            Element root = document.getDocumentElement();
            NodeList termList = root.getElementsByTagName(defaultTag);
            // Returns null when no default tag exists. The text is returned untrimmed.
            return termList.getLength() <= 0 ? null : termList.item(0).getTextContent();
        } catch (javax.xml.parsers.ParserConfigurationException
                | org.xml.sax.SAXException
                | java.io.IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * This method finds the terminal tag below the given element whose name tag matches the given name.
     * @param name Name used to identify the targeted tag.
     * @param root Pre existing tag containing the targeted tag.
     * @return Return the targeted tag found using the given arguments, or null if none matches.
     */
    private static Node getTermData(String name, Element root) {
        NodeList termList = root.getElementsByTagName(terminalTag);
        final int length = termList.getLength();
        for (int i = 0; i < length; i++) {
            Element term = (Element) termList.item(i);
            Node elem = term.getElementsByTagName(nameTerminalTag).item(0);
            // The match is exact and case-sensitive on the untrimmed text. For example, a name tag
            // holding " bash " does not match "bash". Every terminal tag must contain a name tag,
            // and the first terminal that matches wins.
            if (elem.getTextContent().equals(name))
                return term;
        }
        return null;
    }

    /**
     * This method finds the commandData tag below the given element whose name tag matches the given name.
     * @param name Name used to identify the targeted tag.
     * @param root Pre existing tag containing the targeted tag.
     * @return Return the targeted tag found using the given arguments, or null if none matches.
     */
    private static Node findCommandData(String name, Element root) {
        NodeList cmdList = root.getElementsByTagName(commandDataTag);
        final int length = cmdList.getLength();
        for (int i = 0; i < length; i++) {
            Element cmdDatas = (Element) cmdList.item(i);
            Node elem = cmdDatas.getElementsByTagName(nameCommandsTag).item(0);
            // commandData tags without a name tag are skipped instead of being compared.
            if (elem != null && elem.getTextContent().equals(name))
                return cmdDatas;
        }
        return null;
    }

    /**
     * This method writes the given document to the XML file at the given path.
     * @param document XML Object ready to update the XMl file.
     * @param path Path that targets the local path to transform.
     * @throws javax.xml.transform.TransformerException If the document cannot be written.
     */
    private static void transformToXML(Document document, String path)
            throws javax.xml.transform.TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        // The target file is fully overwritten with the serialized document.
        StreamResult sortie = new StreamResult(new File(path));
        transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Writes standalone="yes" into the XML declaration.
        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
        // This key is specific to the Apache-based transformer bundled with the JDK. It sets the
        // indentation to 2 spaces per level, which INDENT alone does not fix.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(source, sortie);
    }

    /**
     * This method registers a new terminal in the XML file, or updates the path of an existing one.
     * @param termName This argument targets the name of the new terminal.
     * @param path This argument targets the path of the new terminal.
     */
    public static void addTerminalPath(String termName, String path) {
        DocumentBuilderFactory dbf = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }
        Document document = null;
        Element root = null;
        try {
            document = builder.parse(new File(terminalPathFile));
        } catch (java.io.IOException e) {
            document = builder.newDocument();
            root = document.createElement(rootTerminalsTag);
            document.appendChild(root);
        } catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
            return;
        }
        // Created up front, but appended only when no terminal with this name exists.
        Element termData = document.createElement(terminalTag);
        if (root == null)
            root = document.getDocumentElement();
        // For an existing terminal only the text of its path tag is replaced, the tag being added
        // when missing. Every other tag of that terminal is kept.
        Element term = (Element) getTermData(termName, root);
        if (term != null) {
            Node pathNode = term.getElementsByTagName(pathTerminalTag).item(0);
            if (pathNode == null)
                pathNode = term.appendChild(document.createElement(pathTerminalTag));
            NodeList childs = pathNode.getChildNodes();
            for (int i = 0, length = childs.getLength(); i < length; i++)
                pathNode.removeChild(childs.item(0));
            pathNode.appendChild(document.createTextNode(path));
        }
        else {
            Element pathData = document.createElement(pathTerminalTag);
            Element nameData = document.createElement(nameTerminalTag);

            pathData.appendChild(document.createTextNode(path));
            nameData.appendChild(document.createTextNode(termName));

            // Readers look tags up by name, so the order of path and name inside a terminal tag
            // does not matter.
            termData.appendChild(pathData);
            termData.appendChild(nameData);
            root.appendChild(termData);
        }
        try {
            transformToXML(document, terminalPathFile);
        }
        catch (javax.xml.transform.TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method fetches the text content of a specific tag that can be missing.
     * @param elem Element in which the tag is searched.
     * @param tag This argument represents the retrieved given field's tag in the XML file.
     * @return This method returns a trimmed String from the tag's text content, or null if the tag is missing or
     * empty.
     */
    private static String getString(Element elem, String tag) {
        Node contentNode = elem.getElementsByTagName(tag).item(0);
        if (contentNode == null)
            return null;
        String content = contentNode.getTextContent();
        // Empty text gives null, but whitespace-only text gives an empty string after trim. For
        // example, "  " returns "" rather than null.
        if (content == null || content.isEmpty())
            return null;
        return content.trim();
    }

    /**
     * This method fetches the text content of a specific tag that can be missing.
     * @param elem Element in which the tag is searched.
     * @param tag This argument represents the retrieved given field's tag in the XML file.
     * @return This method returns the boolean corresponding to the specified tag else sets it to false if the tag is
     * missing.
     */
    private static boolean getBoolean(Element elem, String tag) {
        Node contentNode = elem.getElementsByTagName(tag).item(0);
        if (contentNode == null)
            return false;
        String content = contentNode.getTextContent();
        // The comparison ignores case but does not trim. "TRUE" and "True" give true, while "
        // true" or "yes" give false.
        if (content != null && content.toLowerCase().equals("true"))
            return true;
        return false;
    }

    /**
     * This method fetches the text content of a specific tag that can be missing.
     * @param elem Element in which the tag is searched.
     * @param tag This argument represents the retrieved given field's tag in the XML file.
     * @return This method returns the boolean corresponding to the specified tag else sets it to true if the tag is
     * missing.
     */
    private static boolean getBooleanTrueDefault(Element elem, String tag) {
        Node contentNode = elem.getElementsByTagName(tag).item(0);
        if (contentNode == null)
            return true;
        String content = contentNode.getTextContent();
        // Any text other than "false" in any case counts as true. For example, "no", "0" and an
        // empty tag all give true.
        if (content == null || !content.toLowerCase().equals("false"))
            return true;
        return false;
    }

    /**
     * This method builds a terminal definition from a terminal tag.
     * @param elem The terminal tag to read.
     * @return This method returns the new definition of a terminal.
     */
    private static TerminalModule.TermData getOneTermData(Element elem) {
        List<String> params = new LinkedList<String>();
        // Only the first parameters tag is read. Its param tags are collected in document order,
        // untrimmed, and empty ones are kept.
        Element parametersRoot = (Element) elem.getElementsByTagName(parametersTag).item(0);
        if (parametersRoot != null) {
            NodeList parameters = parametersRoot.getElementsByTagName(paramTag);
            for (int i = 0; i < parameters.getLength(); i++) {
                Node paramNode = parameters.item(i);
                params.add(paramNode.getTextContent());
            }
        }
        // A missing isRealPath tag defaults to true, while missing resourceIcon and
        // fileDownloadUrl tags default to false.
        return new TerminalModule.TermData(getString(elem, pathTerminalTag),
                getBooleanTrueDefault(elem, isRealPathTag),
                getString(elem, defaultIconTag),
                getBoolean(elem, resourceIconTag),
                params,
                getString(elem, downloadUrlTag),
                getBoolean(elem, fileDownloadUrlTag),
                getString(elem, nameTerminalTag));
    }

    /**
     * This method parses the terminal tags of the terminal XML file.
     * @return This method returns list of different terminal data used to configure different type of terminal, or
     * null if the file cannot be read.
     */
    public static List<TerminalModule.TermData> getTermDatas() {
        DocumentBuilderFactory dbf = newFactory();
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(new File(terminalPathFile));
            Element root = document.getDocumentElement();
            // Terminal tags at any depth under the root are included, in document order.
            NodeList termList = root.getElementsByTagName(terminalTag);
            List<TerminalModule.TermData> termDatas = new LinkedList<TerminalModule.TermData>();
            for (int i = 0, length = termList.getLength(); i < length; i++) {
                Element termData = (Element) termList.item(i);
                termDatas.add(getOneTermData(termData));
            }
            return termDatas;
        }
        catch (javax.xml.parsers.ParserConfigurationException
                | org.xml.sax.SAXException
                | java.io.IOException  exception) {
            exception.printStackTrace();
        }
        // Reached only when reading or parsing failed. Callers then get null, not an empty list.
        System.out.println("END GET TERMINALS FILE PATHS");
        return null;
    }

    /**
     * This method adds a new commandData tag to the command XML file.
     * @param inTerminal This parameter determine if the new shell command is run in a terminal instance.
     * @param shell This parameter represent the shell type used to run the command.
     * @param command This parameter represent the shell command itself.
     * @param name This parameter represent the name or label for the shell command
     * @return This method returns true if the command is correctly added in the commandData tag.
     */
    public static boolean addCommandData(boolean inTerminal, String shell, String command, String name) {
        DocumentBuilderFactory dbf = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        }
        Document document = null;
        Element root = null;
        try {
            document = builder.parse(new File(cmdListFilePath));
        } catch (java.io.IOException e) {
            document = builder.newDocument();
            root = document.createElement(rootCommandsTag);
            document.appendChild(root);
        } catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
            // As in the terminal methods, a malformed command file aborts here. It is therefore
            // never overwritten with a new document.
            return false;
        }
        Element commandData = document.createElement(commandDataTag);
        if (root == null)
            root = document.getDocumentElement();
        // Command names must be unique. A duplicate is reported to the user and the file is left
        // untouched.
        Element cmd = (Element) findCommandData(name, root);
        if (cmd != null) {
            Utils.informError("A command line with this name already exists");
            return false;
        }
        Element inTerminalData = document.createElement(inTerminalTag);
        Element shellData = document.createElement(shellTag);
        Element cmdData = document.createElement(commandTag);
        Element nameData = document.createElement(nameCommandsTag);

        // Written as "true" or "false", which getBooleanTrueDefault reads back as the same value.
        inTerminalData.appendChild(document.createTextNode(String.valueOf(inTerminal)));
        shellData.appendChild(document.createTextNode(shell));
        cmdData.appendChild(document.createTextNode(command));
        nameData.appendChild(document.createTextNode(name));

        commandData.appendChild(inTerminalData);
        commandData.appendChild(shellData);
        commandData.appendChild(cmdData);
        commandData.appendChild(nameData);
        root.appendChild(commandData);
        try {
            transformToXML(document, cmdListFilePath);
            // True is returned only once the file has been written successfully.
            return true;
        }
        catch (javax.xml.transform.TransformerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method builds a command definition from a commandData tag.
     * @param elem The commandData tag holding the inTerminal, shell, command and name tags.
     * @return This method returns the new command to execute.
     */
    private static ShellCommandPerformer.CommandData getOneCommandData(Element elem) {
        // A missing inTerminal tag makes the command run in a terminal.
        return new ShellCommandPerformer.CommandData(getBooleanTrueDefault(elem, inTerminalTag),
                getString(elem, shellTag),
                getString(elem, commandTag),
                getString(elem, nameCommandsTag));
    }

    /**
     * This method parses the commandData tags of the command XML file.
     * @return This method returns list of shell command data, or null if the file cannot be read.
     */
    public static List<ShellCommandPerformer.CommandData> getCommandDatas() {
        DocumentBuilderFactory dbf = newFactory();
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(new File(cmdListFilePath));
            Element root = document.getDocumentElement();
            NodeList cmdList = root.getElementsByTagName(commandDataTag);
            List<ShellCommandPerformer.CommandData> commandDatas = new LinkedList<ShellCommandPerformer.CommandData>();
            final int length = cmdList.getLength();
            System.out.println("command number in xml " + length);
            for (int i = 0; i < length; i++) {
                Element commandData = (Element) cmdList.item(i);
                commandDatas.add(getOneCommandData(commandData));
            }
            return commandDatas;
        }
        catch (FileNotFoundException exception) {
            System.out.println("cmdList file doesn't exist");
        }
        catch (ParserConfigurationException | org.xml.sax.SAXException | java.io.IOException exception) {
            System.out.println("cmdList exception");
        }
        // Reached only on failure. Callers get null, not an empty list, even when the file simply
        // does not exist yet.
        System.out.println("END GET TERMINALS FILE PATHS");
        return null;
    }

    /**
     * This method removes the command with the given name from the cmdList.xml file.
     * @param name This parameter determine the name or label of the shell command.
     */
    public static void removeCommandData(String name) {
        DocumentBuilderFactory dbf = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }
        Document document = null;
        try {
            // Unlike adding, a missing command file is not created here, since there is nothing to
            // remove.
            document = builder.parse(new File(cmdListFilePath));
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return;
        } catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
            return;
        }
        Element root = document.getDocumentElement();
        Element cmd = (Element) findCommandData(name, root);
        if (cmd != null) {
            // removeChild only accepts a direct child of root, so commandData tags are expected to
            // sit directly under the root tag.
            root.removeChild(cmd);
            try {
                // The file is rewritten only when a command was actually removed.
                transformToXML(document, cmdListFilePath);
            } catch (javax.xml.transform.TransformerException e) {
                e.printStackTrace();
            }
        }
    }
}
