package sf;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * OpenFileAction
 * This class handles the 'Open File' command. Selecting this action will
 * bring up a file chooser dialog. Upon validation of the file, the content
 * returned and the associated parent notified.
 */
public final class OpenFileAction extends AbstractAction
{

    private static final long serialVersionUID = -177214864870181893L;

    private final Viewer viewer;


	/**
     * OpenFileAction class constructor for registering the parent and
     * defining the standard action name.
     */
    public OpenFileAction(Viewer aViewer)
    {
        super("Open File");
        // Ctrl+O is the key stroke attached to this action.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control O"));
        viewer = aViewer;

    }

    
    /**
     * actionPerformed
     * Called when this action is selected (either from a menu bar or
     * tool bar button).  Open a dialog asking for a new file to display
     * in the registered parent. If user selects file, its contents
     * are made available, otherwise no action.
     * @param event the event that has been fired.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
    	
        // A cancelled or rejected choice passes null, which setContent ignores, so the current
        // page stays.
        viewer.setContent(showOpenDialog());    
        
    }

    
    /**
     * showOpenDialog
     * Brings up a modal dialog box asking the user for the name of an existing
     * file.  Warns the user if the selected file cannot be read.
     * @return File the readable file the user selected, or null if canceled
     * or unreadable.
     */
    private File showOpenDialog()
    {
        // A new chooser on each call starts in the default directory, not the last one used.
        JFileChooser fileDialog = new JFileChooser();
        fileDialog.setDialogTitle("Open File");
        fileDialog.setAcceptAllFileFilterUsed(true);
        fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
       
        File selectedFile = null;
        
        // Blocks until the modal dialog closes; the viewer is its owner.
        int approve = fileDialog.showOpenDialog(viewer);
        
        if(approve == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = fileDialog.getSelectedFile();
            
            // A typed name may point to no file at all, so existence is checked along with
            // readability.
            if( selectedFile == null ||
                !selectedFile.exists() ||
                !selectedFile.canRead() )
            {
                JOptionPane.showMessageDialog(
                    viewer, selectedFile + "\nCannot be read" );
                // Reset so the caller gets null and never an unreadable file.
                selectedFile = null;
                
            }
            
        }
        
        return selectedFile;
        
    }


}
