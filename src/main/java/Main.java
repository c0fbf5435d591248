import fileOperations.Memory;

import gui.MainWindow;

import java.io.File;

import supplyChain.Product;

/**
 * <p/>
 * This class contains the main method to start the entire program.
 * <p/>
 * A main window object is initialized and depending on the parameters, a new main memory
 * is initialized or an existing <code>*.aleks</code> file will be read in.<p/>
 * The main window will be maximized and set to be visible.
 *
 */
public class Main {

    /**
     * This method creates a {@link supplyChain.Product} object and opens a main window.
     *
     * @param args Array of <code>String</code>s, optionally containing the path of an <code>*.aleks</code> file
     */
    public static void main(String[] args) throws Exception {
        MainWindow mainWindow;

        if(args.length >= 1)
        {
           // Only the first argument is used, as the path of a saved file. Further arguments are
           // ignored, and with no arguments the program starts on an empty memory.
           mainWindow = new MainWindow(new Product(new Memory(new File(args[0]))));
        }
        else mainWindow = new MainWindow(new Product(new Memory()));

        // Packing first gives the window a laid-out size before it is maximized and shown.
        mainWindow.pack();
        mainWindow.setExtendedState(MainWindow.MAXIMIZED_BOTH);
        mainWindow.setVisible(true);
    }
}
