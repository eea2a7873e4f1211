package sf;

import java.awt.BorderLayout;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Viewer
 * This class serves as the parent in this example.  It provides the user
 * interface commands (tool bar) and the main working area that displays
 * user data for viewing.
 */
public final class Viewer extends JFrame
{

    private static final long serialVersionUID = 7306238349814223413L;

    /**
     * main
     * Generates an instance of the Viewer class so that it is up and running,
     * then let it take over from there.
     * @param args command line arguments. Not supported in this example.
     */
    public static void main(String[] args)
    {
        new Viewer();
    }


    private final JEditorPane editorPane;
	

    private static final Logger LOGGER = Logger.getLogger(Viewer.class.getName());

	
    /**
     * Viewer class constructor. Builds the user interface (GUI).
     */
    public Viewer()
    {
        super();
        // Create a window in which we will display the body
        setTitle("Java HTML and RTF Viewer");
        // Closing this window ends the whole program.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
   		JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        
        // Tool bar to provide quick access to common file operations.
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        add(toolBar, BorderLayout.NORTH);
        // The action keeps this frame to own its dialogs and to pass the chosen file back.
        OpenFileAction openFileAction = new OpenFileAction(this);
        toolBar.add(openFileAction);
        // The menu item shows the action's Ctrl+O accelerator and answers it.
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(openFileAction);
        menuBar.add(fileMenu);
        
        // Editor pane where user content will be displayed.
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
		final JScrollPane scrollPane = new JScrollPane(editorPane);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
        // Default size for viewing window
        setBounds(10, 10, 400, 640);
        setVisible(true);
    }

    
    /**
     * setContent
     * Receives content from caller and processes it for display.
     * Files ending in ".rtf" are shown as RTF, all others as HTML.
     * @param file the file to display; ignored if null.
     */
    public void setContent(File file)
    {
    	// Null means the user cancelled or the file was rejected.
    	if (file != null)
    	{
	        try
	        {
	            // The match ignores case, so "Notes.RTF" is shown as RTF, while "notes.rtf.txt"
	            // and every other name are parsed as HTML.
	            if(file
	                .getAbsolutePath()
	                .toLowerCase()
	                .endsWith(".rtf")
	             )
	            {
	                // The type is set before loading so the matching editor kit reads the file.
	                editorPane.setContentType("text/rtf");            
	                
	            }
	            else
	            {
	                editorPane.setContentType("text/html");            
	            }        
	
				// Opening the file already shown does not reload it, since setPage skips a URL
				// equal to the current page.
				editorPane.setPage(file.toURI().toURL());
	        }
	        catch(Exception e)
	        {
	            // Failures are only logged; the user sees no message.
	            LOGGER.log(Level.SEVERE, "Could not open file, " + file, e); 
	
	        }
    	}
        
    }

    
}
