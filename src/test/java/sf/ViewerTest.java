/*
 * Tests the viewer window by acting on it as a user would. Each test builds a fresh Viewer and
 * queues a button click or a Ctrl+O key press on the event thread without waiting for it. The test
 * thread then answers the file chooser that appears. Helpers poll the shown windows until the
 * chooser, a message pane or the expected text turns up, and components are located by a
 * depth-first search of the component tree. The queued task lets a test wait until the action, and
 * any modal dialog it opened, has finished.
 */
package sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ViewerTest
 * Drives the real viewer window as a user would: its Open File button or Ctrl+O, the file
 * chooser that the action shows, and the message given for a file that cannot be read.
 */
public final class ViewerTest
{

    /**
     * Gives each test its own empty directory, removed afterwards, so names such as page.html
     * never clash between tests.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Viewer viewer;


    @Before
    public void start()
    {
        // As main does it.
        viewer = new Viewer();
    }


    @After
    public void close() throws Exception
    {
        // Disposal runs on the event thread and invokeAndWait blocks until it is done, so no
        // leftover window can be found by shown in the next test.
        SwingUtilities.invokeAndWait(viewer::dispose);
    }


    @Test
    public void startsWithTitleOpenButtonAndReadOnlyPane()
    {
        // Passes only if constructing the Viewer already made its window visible.
        assertTrue(viewer.isShowing());
        assertEquals("Java HTML and RTF Viewer", viewer.getTitle());
        assertEquals("Open File", openButton().getText());
        assertFalse(find(viewer, JEditorPane.class).isEditable());
    }


    @Test
    public void showsHtmlFile() throws Exception
    {
        showPage();
    }


    @Test
    public void showsUpperCaseRtfNameAsRtf() throws Exception
    {
        JEditorPane pane = open(write("Notes.RTF", "{\\rtf1\\ansi Plain rich words\\par}"));
        assertEquals("text/rtf", pane.getContentType());
        await(() -> text(pane).contains("Plain rich words") ? pane : null);
    }


    @Test
    public void refusesMissingFileAndKeepsPage() throws Exception
    {
        JEditorPane pane = showPage();
        File missing = new File(folder.getRoot(), "missing.html");
        // The click is queued rather than awaited because a modal chooser keeps doClick from
        // returning until it closes, so the test thread must answer it while the task is still
        // running.
        FutureTask<Void> click = later(openButton()::doClick);
        answerChooser(missing);
        JOptionPane message = await(() -> shown(JOptionPane.class));
        assertEquals(missing + "\nCannot be read", message.getMessage());
        // Pressing the message's first button closes it, which lets the queued click end so
        // click.get can return.
        SwingUtilities.invokeAndWait(() -> find(message, AbstractButton.class).doClick());
        click.get(10, SECONDS);
        // The pane still points at page.html, so the failed open left the earlier page in place.
        assertTrue(pane.getPage().getPath().endsWith("page.html"));
    }


    @Test
    public void controlOOpensChooser() throws Exception
    {
        JEditorPane pane = find(viewer, JEditorPane.class);
        // The key event goes straight to the pane on the event thread, so this passes only if the
        // pane's key handling reaches the open action.
        FutureTask<Void> press = later(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED)));
        // Null cancels the chooser, so the test checks only that one appeared.
        answerChooser(null);
        press.get(10, SECONDS);
    }


    /**
     * Opens page.html and waits until its heading shows.
     */
    private JEditorPane showPage() throws Exception
    {
        JEditorPane pane = open(write("page.html", "<html><body><h1>Heading</h1></body></html>"));
        assertEquals("text/html", pane.getContentType());
        // The document can fill after the content type is set, so the heading is polled for rather
        // than read once.
        return await(() -> text(pane).contains("Heading") ? pane : null);
    }


    private File write(String name, String content) throws Exception
    {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), content);
        return file;
    }


    /**
     * Chooses the file through the Open File button and returns the viewer's pane.
     */
    private JEditorPane open(File file) throws Exception
    {
        FutureTask<Void> click = later(openButton()::doClick);
        answerChooser(file);
        // A ten-second limit matches await's 200 tries at 50 ms each.
        click.get(10, SECONDS);
        return find(viewer, JEditorPane.class);
    }


    private AbstractButton openButton()
    {
        // Takes the first button in depth-first order inside the toolbar.
        return find(find(viewer, JToolBar.class), AbstractButton.class);
    }


    /**
     * Runs the step on the event thread; the task ends when the step, and any dialog it shows, does.
     */
    private static FutureTask<Void> later(Runnable step)
    {
        // With a null result, get returns null on success but rethrows any exception from the
        // step, wrapped in ExecutionException.
        FutureTask<Void> task = new FutureTask<>(step, null);
        SwingUtilities.invokeLater(task);
        return task;
    }


    /**
     * Waits for the shown file chooser, then approves the file, or cancels for null.
     */
    private static void answerChooser(File file) throws Exception
    {
        JFileChooser chooser = await(() -> shown(JFileChooser.class));
        SwingUtilities.invokeAndWait(() ->
        {
            if (file == null)
            {
                chooser.cancelSelection();
            }
            else
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }


    private static String text(JEditorPane pane) throws Exception
    {
        // Reads the whole text, from offset 0 through the document's current length.
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }


    /**
     * A component of the given type in a shown window, or null.
     */
    private static <T> T shown(Class<T> type)
    {
        for (Window window : Window.getWindows())
        {
            // Windows that are listed but hidden, such as disposed dialogs, are skipped.
            T found = window.isShowing() ? find(window, type) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }


    private static <T> T find(Component root, Class<T> type)
    {
        // A null root comes back as null through cast. The root itself is tested before any of its
        // children.
        if (root == null || type.isInstance(root))
        {
            return type.cast(root);
        }
        if (root instanceof Container)
        {
            for (Component child : ((Container) root).getComponents())
            {
                T found = find(child, type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }


    private static <T> T await(Callable<T> found) throws Exception
    {
        // Checks on the test thread. If a chooser shows on the third try, it is returned after
        // about 100 ms.
        for (int i = 0; i < 200; i++)
        {
            T value = found.call();
            if (value != null)
            {
                return value;
            }
            Thread.sleep(50);
        }
        fail("not seen within 10 seconds");
        // fail always throws, so this return is only there to satisfy the compiler.
        return null;
    }


}
